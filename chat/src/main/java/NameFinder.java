import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Gives each sender a colour style, cycling through table. Each content is split into a coloured
 * name run and a "Basic" remainder.
 */
class NameFinder
{
    Hashtable hashtable;
    String[] table = {"OrangeText", "CyanText", "GreenText", "PinkText"};
    Vector userlist;
    SwingChat parent;
    int pos = 0;

    public NameFinder(SwingChat chat)
    {
	parent =  chat;
	hashtable = new Hashtable();
	userlist = new Vector( 10, 10);
    } //end of Constructor

    /**
     * Hashtable.toString form, such as "{ann=CyanText}". setUserColorList parses this back.
     */
    public String getUserColorList()
    {
	return hashtable.toString();
    } //end of getUserColorList

    public void setUserColorList( String s)
    {
	hashtable.clear();
	String working;
	// s must hold at least the opening brace. "{ann=CyanText}" leaves "ann=CyanText}". With no
	// comma the cut is at "}", so ann maps to CyanText and the loop ends on "". An empty table,
	// "{}", leaves "}" alone and no user.
	String remain = s.substring( 1, s.length());
	int _pos;
	String _user;
	String _color;

	while( remain.length() > 1)
	{
	    _pos = remain.indexOf(",");
	    if ( _pos == -1)
		_pos = remain.indexOf("}");
	    working = remain.substring( 0, _pos);
	    remain = remain.substring( _pos + 1, remain.length());
	    _pos = working.indexOf("=");
	    // Hashtable.toString puts ", " between entries, so later names start with a space.
	    _user = working.substring( 0, _pos).trim();
	    _color = working.substring(_pos + 1, working.length());

	    hashtable.put( _user, _color);
	}

    } //end of setUserColorList

    /**
     * Every content text needs at least one token and a ':'. The input spec is modified and
     * returned.
     */
    public ParagraphSpec process( ParagraphSpec input)
    {
              ContentSpec[] contentsSrc = input.contents;
	      int contentCount = contentsSrc.length;

	      String username;
              String color;
	      String remain;
	      String working;
	      StringTokenizer token;
	      String _remain;
	      String _username;


	      ContentSpec cs;

              // Add empty content spec list
              Vector contents = new Vector();

              ContentSpec[] cst;

              for( int j = 0; j < contentCount; j++)
	      {
                  cs = contentsSrc[j];
		  working = new StringBuffer().toString();
		  remain = cs.text;
		  token = new StringTokenizer( remain);
		  username = token.nextToken();
		  color = (String)(hashtable.get( username));

		  // A new sender takes the next colour. pos wraps after the fourth, so a fifth new sender
		  // gets OrangeText again.
		  if (color == null)
		  {
		      color = table[pos];
		      hashtable.put( username, color);
		      pos++;
		      if ( pos == table.length )
	        	  pos = 0;
	
		        userlist.addElement(username);
                  }

                  // For "ann : hi" the name run is "ann " and the remainder ": hi". The colour key
                  // is the token "ann".
                  _username = cs.text.substring(0, cs.text.indexOf(":"));
                  _remain = cs.text.substring(cs.text.indexOf(":"), cs.text.length());

                  contents.addElement(new ContentSpec( null, color, _username));
                  
                  contents.addElement(new ContentSpec( null, "Basic", _remain));

                  // Reset for each content, so it reflects only the last one processed.
                  parent.isMutedUser = false;

		  if ( parent.muteList.size() > 0)
		  {
		      // Drops the last char of the name run, so "ann " is checked as "ann".
		      int ind = parent.muteList.indexOf(_username.substring(0,_username.length()-1));
		      if ( ind > -1)
		      {
			  parent.isMutedUser = true;
		      }
		  }
             }

              // Update the source ParagraphSpec instance
              cst = new ContentSpec[contents.size()];

              // Copies the collected runs into the array that replaces input.contents.
              for (int i = 0; i < contents.size(); i++)

              cst[i] = (ContentSpec)contents.elementAt(i);

              input.contents = cst;
              return input;
    } //end of process

} //end of class

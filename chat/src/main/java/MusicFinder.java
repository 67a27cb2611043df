/*
 * Looks for sound markers in chat text, where a "##" token is followed by a key into the table of
 * MusicInfo. A key that is found is sent through the SwingChat, played locally and replaced by its
 * text.
 */
import java.applet.AudioClip;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MusicFinder
{
	SwingChat parent;
	MusicInfo inf;
	Hashtable ht;
	AudioClip ac;


	public MusicFinder(SwingChat chat, Hashtable table)
    {
		parent=chat;
    		ht=table;
    	}


	/**
	 * Changes the paragraph in place: each content's text is processed, and that content is
	 * replaced by a new ContentSpec(null, "Basic", text).
	 */
	public ParagraphSpec process(ParagraphSpec input)
	{
	    int contentCount=input.contents.length;
	    ContentSpec cs=null;

		Vector contents = new Vector();

	    for(int j=0;j<contentCount;j++)
	    {
		cs=input.contents[j];

		cs.text=processLine(cs.text);
		contents.addElement(new ContentSpec(null,"Basic",cs.text));
	    }
	    ContentSpec[] cst = new ContentSpec[contents.size()];
	    for(int i=0;i<contents.size();i++)
			cst[i] = (ContentSpec)contents.elementAt(i);
	    input.contents = cst;
		return input;
	}

	public String processLine(String s)
	{

	    StringBuffer sb = new StringBuffer();	//expandable string
	    // Splits on whitespace and joins each plain word back with one trailing space, so runs of
	    // whitespace shrink to a single space.
	    StringTokenizer st = new StringTokenizer(s);	//cut the string by space or enter or any other separator
	    boolean issound=false;
	    while(st.hasMoreTokens()){

			String tempString=st.nextToken();
			// For example, "hi ## k1 there" with k1 in the table gives "#hi " + k1's str + "there
			// ". An unknown key is dropped but still marks the line.
			if( tempString.equals("##")){
				issound=true;
				// A "##" at the very end ends the scan, and the line is still marked as a sound
				// line.
				if(!st.hasMoreTokens())
					break;
  		   		tempString= st.nextToken();	//tempString is the index of sound.
    	   		MusicInfo tempInfo=(MusicInfo)ht.get(tempString);
				//if the corresponding music exists
				if(tempInfo!=null){
					parent.sendSound(tempString);
					System.out.println("begin parent.playSound");
					parent.playSound(tempInfo.audio);
					sb.append(tempInfo.str);
				}
			}else
			{
	    	       	sb.append(tempString).append(" ");
			}
    	}
    	String r=sb.toString();
    	if(issound)
	    	r="#"+r;
    return r;
	}
}

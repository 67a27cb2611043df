/*
 * Masks unwanted words in chat paragraphs. The constructor appends the built-in words to the
 * parent's censor list. process then rebuilds a paragraph's contents from each content's masked
 * text, keeping its style. Masking is skipped while the parent's isCensored flag is off.
 */
import java.util.StringTokenizer;
import java.util.Vector;

class Censor
{
    static final String words[]={"fuck","shit","bitch"};
    SwingChat parent;
    
    public Censor(SwingChat app)
    {
        parent=app;
        // Each construction appends the three words again, so several Censor objects repeat
        // entries in the list.
        for(int i=0;i<words.length;i++)
        	parent.censorWords.addElement(words[i]);
    }
    
    public ParagraphSpec process(ParagraphSpec input)
    {
        int contentCount=input.contents.length;
        Vector contents=new Vector();
        for(int j=0;j<contentCount;j++)
        {
    		ContentSpec cs=input.contents[j];
    		// The masked text is also written back into the input's own content before the copy is
    		// made.
    		cs.text=clear(cs.text);
    		contents.addElement(new ContentSpec(null,cs.style,cs.text));
        }
        ContentSpec[] cst=new ContentSpec[contents.size()];
        for(int i=0;i<contents.size();i++)
        {
            cst[i]=(ContentSpec) contents.elementAt(i);
        }
        // The input paragraph itself is changed and returned.
        input.contents=cst;
        return input;
    }
    
    public String clear(String text)
    {    
	   if(!parent.isCensored)
        {
            return text;
        }
        StringBuffer sb=new StringBuffer();
        // Splitting on whitespace and joining with single spaces drops the original spacing and
        // leaves a trailing space; empty text gives an empty string.
        StringTokenizer st=new StringTokenizer(text);
        while(st.hasMoreTokens())
        {
           String s=st.nextToken(); 
           boolean is_bad=false;
           for(int _i=0;_i<parent.censorWords.size();_i++)
           {
               String badword=(String)parent.censorWords.elementAt(_i);
               badword.trim();
               // Substring match: "shitty" contains "shit", so the whole token becomes "*****".
               if(s.indexOf(badword)!=-1)
               {
                  is_bad=true;
               }            
           }
           if(is_bad)
           {
               sb.append("***** ");
           }
           else
           {
               sb.append(s).append(" ");
           }
        }
        //replace all the badwords with char *;
        return sb.toString();
    }    

    public String _clear(String text)
    {
        if(!parent.isCensored)
        {
            return text;
        }
        StringBuffer sb=new StringBuffer();
        StringTokenizer st=new StringTokenizer(text);
        while(st.hasMoreTokens()) 
        {
            String s=st.nextToken();
            // Whole-token, case-sensitive match: "shitty" or "Shit" passes unchanged.
            if(parent.censorWords.contains(s))
            {
                sb.append("***** ");
            }
            else
            {
                sb.append(s).append(" ");
            }
        }
        return sb.toString();
    }
}

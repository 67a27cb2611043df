import java.util.Vector;

/**
 * Marks every word holding "http:" as a "URL" run. The rest of each run keeps its style. The input
 * is left as it is; a new ParagraphSpec is returned.
 */
class URLFinder
{
    public static ParagraphSpec process(ParagraphSpec input)
    {
	Vector contents = new Vector();
	for (int j = 0; j < input.contents.length; j++)
	{
	    ContentSpec cs = input.contents[j];
	    String text = cs.text;
	    int start = 0;
	    int at = text.indexOf("http:");
	    while (at != -1)
	    {
		int begin = text.lastIndexOf(' ', at) + 1;
		int end = text.indexOf(' ', at);
		if (end == -1)
		    end = text.length();
		if (begin > start)
		    contents.addElement(new ContentSpec(null, cs.style, text.substring(start, begin)));
		contents.addElement(new ContentSpec(null, "URL", text.substring(begin, end)));
		start = end;
		at = text.indexOf("http:", end);
	    }
	    if (start < text.length())
		contents.addElement(new ContentSpec(null, cs.style, text.substring(start)));
	}
	ContentSpec[] cst = new ContentSpec[contents.size()];
	contents.copyInto(cst);
	return new ParagraphSpec(input.style, cst, input.controlInfo);
    }
}

/**
 * One paragraph of the chat transcript: a style name, an ordered array of styled content runs, and
 * a control string kept as given. Finders such as NameFinder replace the contents array in place
 * and return the same object.
 */
class ParagraphSpec
{
    // content styled .
    public String style;

    // content.
    public ContentSpec[] contents;

    // unparsed information.
    public String controlInfo;

    protected ParagraphSpec(String s, ContentSpec[] c, String I)
    {
	style = s;
	contents = c;
	controlInfo = I;
    }
    
    public void SetControlInfo(String info)
    {
	controlInfo = info;
    }
    
    public String GetControlInfo()
    {
	return controlInfo;
    }

}

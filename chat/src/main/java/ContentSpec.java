/**
 * One styled run of a ParagraphSpec: its text and the name of the style it shows in.
 */
class ContentSpec
{
    // style name, kept as given.
    public String style;

    // content.
    public String text;

    protected ContentSpec(TagEntry t, String s, String x)
    {
	style = s;
	text = x;
    }
}

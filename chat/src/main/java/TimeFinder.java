import java.util.Date;

/**
 * Puts the time now (as h:m:s) into the paragraph's control info and returns the same paragraph,
 * its runs unchanged. Every caller passes "" for the time, meaning now.
 */
class TimeFinder
{
    public static ParagraphSpec process(ParagraphSpec input, String time)
    {
	Date d = new Date();
	input.SetControlInfo("" + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds());
	return input;
    }
}

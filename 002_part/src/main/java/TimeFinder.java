import java.util.Date;

/**
 * Puts the time ("" means now, as h:m:s) into the paragraph's control info and returns the same
 * paragraph, its runs unchanged.
 */
class TimeFinder
{
    public static ParagraphSpec process(ParagraphSpec input, String time)
    {
	Date d = new Date();
	input.SetControlInfo(time.length() == 0 ? "" + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds() : time);
	return input;
    }
}

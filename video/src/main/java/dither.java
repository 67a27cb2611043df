/**
 * The frame the pictures are decoded to and shown from.
 */
public class dither
{
	/**
	 * Allocates globals.pix for the picture size.
	 */
	static void init_display()
	{
		globals.pix = new int[globals.horizontal_size * globals.vertical_size];
	}
}

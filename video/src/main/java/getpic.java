import javax.media.Buffer;

/**
 * Decodes the picture gethdr read into globals.pix (JMF's H.263 decoder does the decoding) and
 * sets globals.trd.
 */
public class getpic
{
	static void getpicture(int[] framenum)
	{
		Buffer in = new Buffer(), out = new Buffer();
		in.setFormat(globals.format);
		in.setData(globals.picture.toByteArray());
		in.setLength(globals.picture.size());
		globals.codec.process(in, out);
		if (out.getData() instanceof int[])
			System.arraycopy((int[]) out.getData(), 0, globals.pix, 0, globals.pix.length);

		globals.trd = (globals.temp_ref - globals.prev_temp_ref) & 255;
		globals.prev_temp_ref = globals.temp_ref;
	}
}

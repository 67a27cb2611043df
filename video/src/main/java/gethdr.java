/**
 * Reads the next picture into globals.picture, from its start code up to the next one, and takes
 * the temporal reference and the source format from its header.
 */
public class gethdr
{
	/** Width and height of the source formats 1 to 5: sub-QCIF, QCIF, CIF, 4CIF, 16CIF. */
	static final int[][] sizes = {{0, 0}, {128, 96}, {176, 144}, {352, 288}, {704, 576}, {1408, 1152}};

	/**
	 * Returns 0 at the end of the stream, else 1.
	 */
	static int getheader()
	{
		while (getbts.b0 != -1 && !getbts.startcode())
			getbts.getbyte();
		if (getbts.b0 == -1)
			return 0;

		// PSC (22 bits), TR (8 bits), PTYPE (13 bits) with the source format in its bits 6 to 8
		int[] h = new int[5];
		int n = 0;
		globals.picture.reset();
		do
		{
			int b = getbts.getbyte();
			if (n < h.length)
				h[n++] = b;
			globals.picture.write(b);
		}
		while (getbts.b0 != -1 && !getbts.startcode());

		globals.temp_ref = ((h[2] & 3) << 6) | (h[3] >> 2);
		int format = (h[4] >> 2) & 7;
		if (format >= 1 && format <= 5)
		{
			globals.horizontal_size = sizes[format][0];
			globals.vertical_size = sizes[format][1];
		}
		return 1;
	}
}

/**
 * Reads the stream from globals.provider for the decoder, three bytes ahead, so that a picture
 * start code is seen before it is read.
 */
public class getbts
{
	/** The next three bytes; -1 past the end of the stream. */
	static int b0, b1, b2;

	/**
	 * Starts reading the stream.
	 */
	static void initbits()
	{
		b0 = globals.provider.read();
		b1 = globals.provider.read();
		b2 = globals.provider.read();
	}

	/**
	 * Takes the next byte.
	 */
	static int getbyte()
	{
		int b = b0;
		b0 = b1;
		b1 = b2;
		b2 = globals.provider.read();
		return b;
	}

	/**
	 * True when a picture start code, 0000 0000 0000 0000 1000 00, comes next.
	 */
	static boolean startcode()
	{
		return b0 == 0 && b1 == 0 && (b2 & 0xfc) == 0x80;
	}
}

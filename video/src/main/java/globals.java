import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;

import javax.media.format.VideoFormat;

import com.ibm.media.codec.video.h263.JavaDecoder;

/**
 * The data of the H.263 decoder, shared by its classes (tmndec, getbts, gethdr, getpic, dither):
 * the source, the picture read and the RGB frame it is decoded to. It is all static, so one decoder
 * runs at a time.
 */
public class globals
{
	/** Source of the stream. */
	static VideoProvider provider;
	/** Color model of pix. */
	static ColorModel cmodel;
	/** Pictures decoded in this run. */
	static int[] tr_framenum = new int[1];
	/** Frames decoded. */
	static int times;
	/** Picture size, from the picture header. */
	static int horizontal_size, vertical_size;
	/** The frame, one int a pixel, red in bits 0-7; every picture is decoded into this array. */
	static int[] pix;
	/** Temporal reference difference to the previous picture, in units of 1/29.97 s. */
	static int trd;
	/** Temporal references of this picture and of the one before. */
	static int temp_ref, prev_temp_ref;
	/** The picture read: its bytes from its start code up to the next. */
	static ByteArrayOutputStream picture = new ByteArrayOutputStream();
	/** JMF's H.263 decoder and its input format. */
	static JavaDecoder codec;
	static VideoFormat format;

	/**
	 * Resets the counts for a new player.
	 */
	void initGlobals()
	{
		times = 0;
		trd = 0;
		tr_framenum[0] = 0;
	}
}

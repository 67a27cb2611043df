import java.awt.Dimension;

import javax.media.Format;
import javax.media.ResourceUnavailableException;
import javax.media.format.VideoFormat;

import com.ibm.media.codec.video.h263.JavaDecoder;

/**
 * Sets the H.263 decoder up: the defaults of a run, and the decoder for the picture size.
 */
public class tmndec
{
	/**
	 * Defaults for a new run: no picture read yet.
	 */
	static void options()
	{
		globals.temp_ref = 0;
		globals.prev_temp_ref = 0;
	}

	/**
	 * JMF's decoder for the size the first picture header gave; its RGB output has red in bits 0-7.
	 */
	static void initdecoder()
	{
		Dimension size = new Dimension(globals.horizontal_size, globals.vertical_size);
		globals.format = new VideoFormat("h263", size, size.width * size.height * 3, Format.byteArray, 29.97f);
		globals.codec = new JavaDecoder();
		globals.codec.setInputFormat(globals.format);
		globals.codec.setOutputFormat(globals.codec.getSupportedOutputFormats(globals.format)[0]);
		try
		{
			globals.codec.open();
		}
		catch (ResourceUnavailableException e)
		{
			e.printStackTrace(System.err);
		}
	}
}

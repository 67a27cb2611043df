/*
 * Streams video from a URL into the inherited inStream, one chunk per putVideo call. The
 * constructor opens the URL and sizes the chunk buffer to half the inherited length. putVideo
 * returns false at end of stream or on a read error. Either way it wakes threads waiting on this
 * object, and close ends the connection.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FTPVideoProvider extends VideoProvider
{
	private InputStream inputStream;
	private byte[] buffer;

	FTPVideoProvider(int size, URL vidURL)
		throws IOException
	{
		super(size);
		inputStream = vidURL.openStream();
		buffer = new byte[length / 2];
	}

	public void close()
	{
		try
		{
			inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace(System.err);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	
	protected synchronized boolean putVideo()
	{
		int result = -1;

		try
		{
			result = inputStream.read(buffer);
		}
		catch (Exception e)
		{
			System.err.println("FTPVideoProvider: putVideo() exception: "
				+ e.getMessage());
			result = -1;
			e.printStackTrace(System.err);
		}

		boolean returnValue = false;

		if (result != -1)
		{
			inStream.write(buffer, 0, result);
			returnValue = true;
		}
		else
		{
			returnValue = false;
			System.out.println("FTPVideoProvider: EOF");
		}
		
		// notifyAll needs this object's monitor, which the synchronized method holds, so waiters
		// wake on data and on EOF alike.
		notifyAll();

		return returnValue;
	}
}

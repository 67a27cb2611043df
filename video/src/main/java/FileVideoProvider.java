/*
 * Streams a local video file into the inherited inStream, one chunk per putVideo call. The
 * constructor opens the named file and sizes the chunk buffer to half the inherited length.
 * putVideo copies only the bytes actually read, so a short last chunk is passed on at its true
 * size. At end of file or on a read error it returns false, and in every case it wakes threads
 * waiting on this object; close releases the file.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileVideoProvider extends VideoProvider
{
	private File file;
	private InputStream inputStream;
	private byte[] buffer;

	FileVideoProvider(int size, String filename)
		throws IOException
	{
		super(size);
		System.out.println("File: " + filename);
		file = new File(filename);
		inputStream = new FileInputStream(file);
		buffer = new byte[length / 2];
		
		System.out.println("FileVideoProvider created.");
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
			// A read error sets result to -1, so it is reported to the caller exactly like end of
			// file.
			result = inputStream.read(buffer);
		}
		catch (Exception e)
		{
			System.err.println("FileVideoProvider: putVideo() exception: "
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
			System.out.println("FileVideoProvider: EOF");
		}
		
		notifyAll();

		return returnValue;
	}
}

import java.io.ByteArrayOutputStream;

/**
 * Reads the video on its own thread into inStream, at most length bytes ahead of the decoder, which
 * takes the data with read. Subclasses read their source in putVideo and notify after each chunk.
 */
public abstract class VideoProvider implements Runnable
{
	/** Bytes the provider may hold; each putVideo reads at most half of it. */
	protected int length;
	/** Data read and not yet taken by the decoder. */
	protected ByteArrayOutputStream inStream;
	private byte[] data = new byte[0];
	private int pos;
	private boolean eof, shutdown;

	VideoProvider(int size)
	{
		length = size;
		inStream = new ByteArrayOutputStream(size / 2);
	}

	public void run()
	{
		while (!shutdown && putVideo())
		{
			synchronized (this)
			{
				while (inStream.size() >= length / 2 && !shutdown)
					waitHere();
			}
		}
		synchronized (this)
		{
			eof = true;
			notifyAll();
		}
	}

	/**
	 * The next byte of the video, or -1 at its end or on shutdown.
	 */
	synchronized int read()
	{
		while (pos == data.length)
		{
			if (shutdown || eof && inStream.size() == 0)
				return -1;
			if (inStream.size() > 0)
			{
				data = inStream.toByteArray();
				inStream.reset();
				pos = 0;
				notifyAll();
			}
			else
				waitHere();
		}
		return data[pos++] & 0xff;
	}

	private void waitHere()
	{
		try
		{
			wait();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace(System.err);
		}
	}

	public synchronized void shutdown()
	{
		shutdown = true;
		notifyAll();
	}

	public abstract void close();

	protected abstract boolean putVideo();
}

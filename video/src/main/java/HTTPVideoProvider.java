/*
 * Feeds video data from an HTTP connection into the inherited stream, one chunk per putVideo call.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HTTPVideoProvider extends VideoProvider {
	private InputStream inputStream;
	private byte[] buffer;

	HTTPVideoProvider(int size, URL url)
		throws IOException{

		super(size);
		inputStream = new HTTPInputStream(url);
		// Each read fills at most half the inherited length.
		buffer = new byte[length / 2];
		
	}

	public void close() {
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} catch (NullPointerException e) {
			e.printStackTrace(System.err);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	// Reads the next chunk from the connection into the stream; false on EOF or error
	protected synchronized boolean putVideo() {
		int byte_read;

		try {
			byte_read =
				inputStream.read(buffer);
		} catch (Exception e) {
			System.err.println(
				"HTTPVideoProvider: putVideo() exception: " + e.getMessage());
			e.printStackTrace(System.err);
			byte_read = -1;
		}

		boolean result;

		// A read of zero bytes writes nothing but still returns true.
		if (byte_read != -1) {
			inStream.write(buffer, 0, byte_read);
			result = true;
		} else {
			System.out.println("HTTPVideoProvider: EOF");
			result = false;
		}
		// Threads waiting on this provider are woken whether the read succeeded or not.
		notifyAll();
		return result;
	}
}

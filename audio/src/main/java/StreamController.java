import java.io.IOException;
import java.io.InputStream;

/**
 *
 * StreamController is the stream AudioPlayer plays. While open it passes
 * the AudioIOStream on; while shut it holds the player back without reading,
 * so the synchronizer's time stands still; after eof it ends the player's
 * stream. A new controller is open.
 */
public class StreamController extends InputStream {
    private AudioIOStream stream;
    private boolean open = true;
    private boolean eof = false;

    public StreamController(AudioIOStream stream){
	this.stream = stream;
    }

    public synchronized void open(){
	open = true;
	notifyAll();
    }

    public synchronized void shut(){
	open = false;
    }

    /**
     * Does not block: it only wakes a read waiting while shut.
     */
    public synchronized void eof(){
	eof = true;
	notifyAll();
    }

    /**
     * Waits while shut; false once eof is set.
     */
    private synchronized boolean waitOpen(){
	while ( !open && !eof ){
	    try {
		wait();
	    } catch (InterruptedException e){
		System.err.println("StreamController: "+e);
	    }
	}
	return !eof;
    }

    public int read() throws IOException {
	return waitOpen() ? stream.read() : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
	return waitOpen() ? stream.read(b, off, len) : -1;
    }
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * AudioIOStream is communication link between
 * audio data provider and audio stream consumer.
 * AudioIOStream acts as a broker.
 * The stream is managed by four variables - in, back, out
 * and empty.
 * There are as many as three input bufferes associated with
 * the stream: in - current input buffer, back - back-up
 * buffer and out - next input buffer. Variable empty indicates
 * whether the back-up buffer is empty at the moment. If several buffers are
 * ready for input the stream puts them in a FIFO queue.
 */
public class AudioIOStream extends InputStream {
    /**
     * Current stream bufer
     */
    private ByteArrayInputStream in = null;
    /**
     * Back-up stream buffer
     */
    private ByteArrayInputStream back = null;
    /**
     * Next stream buffer
     */
    private ByteArrayOutputStream out = new ByteArrayOutputStream(8000);
    /**
     * Variable set on when the back up buffer is available
     */
    private boolean empty = true;
    /**
     * End of file has been reached by the provider 
     */
    private boolean eof = false;
    /**
     * End of stream has been reached by the consumer
     */
    private boolean eos = false;
    /**
     * Streem is being closed.
     */
    private boolean shutdown = false;

    private Synchronizer synchro;

    /**
     * Creates an empty stream that reports playback time to the given synchronizer
     */
    public AudioIOStream(Synchronizer synchro){
	this.synchro = synchro;
    }
    
    /**
     * read() gets the next audio character
     */
    
    public synchronized int read() throws IOException {
	// Refill order: take the back-up if it has data. If nothing has been collected, report end of
	// stream once EOF is set, otherwise wake the writer and wait. Otherwise read the collected
	// data directly.
	while ( in == null || in.available() == 0 ){
	    if ( back != null && back.available() != 0 ){
		in = back;
		back = null;
		// Marking the back-up free and notifying lets a writer blocked in write refill it.
		empty = true;
		notifyAll();
	    } else if ( out.size() == 0 ){
		if ( eof ){
		    eos = true;
		    notifyAll();
		    return -1;
		}
		notifyAll();
		try {
		    wait();
		} catch (Exception e){
		    System.err.println("AudioIOStream: exception in read()");
	    	    e.printStackTrace(System.err);
		}
	    } else {
		emergencyFill();
		break;
	    }
	}

	// Adds no time but wakes threads waiting on the synchronizer.
	synchro.addTime(0);

	return in.read();
    } 

    /**
     * read() gets the next portion of data
     */

    public synchronized int read(byte[] b, int off, int len) 
      throws IOException {
	while ( in == null || in.available() == 0 ){
	    if ( back != null && back.available() != 0 ){
		in = back;
		back = null;
		empty = true;
		notifyAll();
	    } else if ( out.size() == 0 ){
		if ( eof ){
		    eos = true;
		    notifyAll();
		    return -1;
		}
		notifyAll();
		try {
		    wait();
		} catch (Exception e){
		    System.err.println("AudioIOStream: exception in read()");
	    	    e.printStackTrace(System.err);
		}
	    } else {
		emergencyFill();
		break;
	    }
	}
	// Time is charged at 8000 bytes per second, in ms, for the bytes actually read. For example,
	// 800 bytes add 100 ms.
	int n = in.read(b,off,len);
	synchro.addTime(1000L*n/8000);
	return n;
    }
    /**
     * Moves the collected data from the next buffer into the back-up buffer
     */
    private void fill(){
	back = new ByteArrayInputStream(out.toByteArray());
	empty = false;
	out.reset();
	notifyAll();
    }

    /**
     * Bypasses the back-up, so the flag empty is left as it was.
     */
    private void emergencyFill(){
	in = new ByteArrayInputStream(out.toByteArray());
	out.reset();
	notifyAll();
    }

    /**
     * write() writes provided audio block. 
     */

    public synchronized void write(byte[] data, int length){
	// Blocks while more than 16*8192 = 131072 bytes are waiting, until shutdown or until the
	// back-up becomes free. It then appends regardless of size.
	while ( out.size() > 16*8192 && !shutdown ){
	    try {
		wait();
	    } catch( InterruptedException e) { 
		System.err.println("AudioIOStream.write() exception. "+e.getMessage());
	    	e.printStackTrace(System.err);
	    }
	    if ( empty ) break;
	}
	out.write(data, 0, length);
	// Data moves straight to the back-up whenever it is free, so out only accumulates while the
	// back-up is occupied.
	if ( empty ){
	    fill();
	    notifyAll();
	}
    }
    
    public synchronized void setEOF(){
	eof = true;
	notifyAll();
    }

    public synchronized void shutdown(){
	shutdown = true;
	notifyAll();
    }

    /**
     * Returns only after the reader has hit EOF and returned -1.
     */
    public synchronized void waitForEOS(){
	while ( !eos ){
	    try {
		wait();
	    } catch (InterruptedException e){
		System.err.println("AudioIOStream: Caught InterruptedException: "+
				   e.getMessage());
	    }
	}
    }
    public boolean getEOS(){ 
	return eos; 
    }

    public synchronized void setSynchronizer(Synchronizer newSynchronizer){
	synchro = newSynchronizer;
    }
}

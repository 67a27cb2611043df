/**
 * 
 * AudioProvider provides raw audio data
 * to audio decoder
 */

abstract class AudioProvider implements Runnable {
    /**
     * Audio Provider's output buffer
     */
    protected byte[] outBuffer;
    /*
     * Audio Provider's buffer
     */
    protected byte[] inBuffer;
    /**
     * Size of the Provider buffer
     */
    protected int length;
    /**
     *  Pointer to Audio Decoder
     */
    protected AudioDecoder decoder;
    /**
     * Audio Decoder is setup
     */
    protected boolean decoderIsOK;
    /**
     * Provider is being stopped
     */
    protected volatile boolean shutdown;
    /**
     * decoded audio data is written
     * to this stream
     */
    private AudioIOStream stream;
    /**
     * Constructor stores the Audio Decoder and
     * allocates input and output buffers
     * satisfactory for thurther communication
     */
    public AudioProvider(AudioDecoder decoder, AudioIOStream stream){
            // Buffers are sized from the decoder, and the provider is ready to run.
            this.decoder = decoder;
	    this.stream = stream;
	    shutdown = false;
	    length = this.decoder.getOutputSize();
	    inBuffer = new byte[this.decoder.getInputSize()];
	    outBuffer = new byte[this.decoder.getOutputSize()];
    }
    
    /**
     * With no decoder and shutdown true, run still calls putAudio once before the check, then
     * stops and sets EOF.
     */
    public AudioProvider(AudioIOStream stream){
	decoder = null;
	this.stream = stream;
	shutdown = true;
	length = 0;
	inBuffer = null;
	outBuffer = null;
    }
    
    public void run(){    
            // putAudio fills inBuffer and returns false at end of input. It is evaluated before
            // the shutdown flag.
            while ( putAudio() && !shutdown){
	      decoder.putData(inBuffer);
	      decoder.decode();
	      outBuffer = decoder.getData();
	      // May block until the reader drains the stream.
	      stream.write(outBuffer, outBuffer.length);
	    }
	    // EOF is always signalled, even on shutdown, so a blocked reader returns -1 instead of
	    // waiting forever. The flag is then cleared.
	    stream.setEOF();
	    shutdown = false;
    }
    
    public void shutdown(){
	shutdown = true;
    }

    public abstract void close();

    protected abstract boolean putAudio();
    
    public abstract long getDuration();
    
    public abstract boolean isDecoderOK();

    public abstract boolean setDecoder(AudioDecoder decoder);
}

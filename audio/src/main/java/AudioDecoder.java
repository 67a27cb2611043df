/**
 *
 * AudioDecoder is an abstract class for
 * audio decoder objects that perform
 * a conversion of 1bit and 4bit data
 * to linear 16bit PCM format.
 */

abstract class AudioDecoder {
    /**
     * Decoded PCM output buffer
     */
    protected byte[] buffer;
    /**
     * Size of PCM output buffer
     */
    protected int length;
    
    /**
     * The output buffer has a fixed size. AudioProvider sizes its own buffers from getInputSize
     * and getOutputSize.
     */
    public AudioDecoder(int length){
	this.length = length;
	buffer = new byte[this.length];
    }
    
    /**
     * Leaves getData returning null and getOutputSize returning 0 until a buffer is set.
     */
    public AudioDecoder() {
	length = 0;
	buffer = null;
    }
    
    public byte[] getData(){ 
	return buffer;
    }
    
    abstract void decode();
    
    abstract void putData(byte[] data);
    
    abstract int getInputSize();
    
    public int getOutputSize(){ 
	return length; 
    }
    
    abstract long getDuration(long length);
    
    abstract int getHeaderLength();
    
    abstract boolean tryHeader(byte[] data);
}

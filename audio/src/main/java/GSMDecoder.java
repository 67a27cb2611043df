import com.ibm.media.codec.audio.gsm.GsmDecoder;

/**
 *
 * GSMDecoder decodes GSM 06.10 full rate frames (33 bytes in, 160 samples
 * out) to 8 kHz 8 bit u-law; the frames themselves are decoded by JMF's
 * GsmDecoder. A file starts with the four bytes ".gsm" and the frames follow.
 * A block is five frames, 100 ms.
 */
class GSMDecoder extends AudioDecoder {
    private static final int FRAMES = 5;
    private GsmDecoder gsm = new GsmDecoder();
    private byte[] data;
    private byte[] pcm = new byte[320];

    public GSMDecoder(){
	super(160*FRAMES);
	gsm.decoderInit();
    }

    void putData(byte[] data){
	this.data = data;
    }

    void decode(){
	for ( int f = 0; f < FRAMES; f++ ){
	    // 160 little endian 16 bit samples
	    gsm.decodeFrame(data, 33*f, pcm, 0);
	    for ( int i = 0; i < 160; i++ )
		buffer[160*f + i] = ADPCMdecoder.linear2ulaw((pcm[2*i] & 0xff) | (pcm[2*i + 1] << 8));
	}
    }

    int getInputSize(){
	return 33*FRAMES;
    }

    long getDuration(long fileLength){
	return (fileLength - getHeaderLength())/33*20;
    }

    int getHeaderLength(){
	return 4;
    }

    boolean tryHeader(byte[] data){
	return data[0] == '.' && data[1] == 'g' && data[2] == 's' && data[3] == 'm';
    }
}

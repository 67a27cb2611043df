/**
 *
 * ADPCMdecoder decodes IMA (DVI) ADPCM, 4 bits a sample with the high nibble
 * first, to 8 kHz 8 bit u-law, the format AudioPlayer plays. A file starts
 * with the four bytes ".ima" and the samples follow; the decoder state starts
 * at zero and is carried from block to block.
 */
class ADPCMdecoder extends AudioDecoder {
    private static final int[] indexTable = {
	-1, -1, -1, -1, 2, 4, 6, 8,
	-1, -1, -1, -1, 2, 4, 6, 8
    };
    private static final int[] stepsizeTable = {
	7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
	50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
	253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963,
	1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327,
	3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442,
	11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
	32767
    };
    private ADPCMstate state = new ADPCMstate();
    private byte[] data;

    /**
     * length is the output block in samples (bytes); the input block holds
     * two samples a byte.
     */
    public ADPCMdecoder(int length){
	super(length);
    }

    void putData(byte[] data){
	this.data = data;
    }

    void decode(){
	int valpred = state.valprev;
	int index = state.index;

	for ( int i = 0; i < length; i++ ){
	    int delta = (data[i/2] >> ((i%2 == 0) ? 4 : 0)) & 0x0f;
	    int step = stepsizeTable[index];
	    int vpdiff = step >> 3;
	    if ( (delta & 4) != 0 ) vpdiff += step;
	    if ( (delta & 2) != 0 ) vpdiff += step >> 1;
	    if ( (delta & 1) != 0 ) vpdiff += step >> 2;
	    valpred += ((delta & 8) != 0) ? -vpdiff : vpdiff;
	    valpred = Math.max(-32768, Math.min(32767, valpred));
	    index = Math.max(0, Math.min(88, index + indexTable[delta]));
	    buffer[i] = linear2ulaw(valpred);
	}
	state.valprev = (short)valpred;
	state.index = (byte)index;
    }

    int getInputSize(){
	return length/2;
    }

    long getDuration(long fileLength){
	return (fileLength - getHeaderLength())*2/8;
    }

    int getHeaderLength(){
	return 4;
    }

    boolean tryHeader(byte[] data){
	return data[0] == '.' && data[1] == 'i' && data[2] == 'm' && data[3] == 'a';
    }

    /**
     * G.711 u-law of a 16 bit sample; GSMDecoder uses it too.
     */
    static byte linear2ulaw(int sample){
	int sign = (sample < 0) ? 0x80 : 0;
	sample = Math.min(Math.abs(sample), 32635) + 0x84;
	int exponent = 7;
	for ( int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1 )
	    exponent--;
	return (byte)~(sign | (exponent << 4) | ((sample >> (exponent + 3)) & 0x0f));
    }
}

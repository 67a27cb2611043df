import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Class is responsible for requesting audio data from a file
 * via FTP and delivering it in buffers to a AudioIOStream.
 */
class FTPAudioProvider extends AudioProvider {
	/** for decoding the header */
	private byte[] header;
	private int headerLength;
	/** the file to request audio data from */
	private InputStream inputStream;

	/**
	 * Creates a new FTPAudioProvider
	 *
	 * @param ioStream the AudioIOStream which will receive audio buffers
	 *
	 * @param url the URL of the source of audio data
	 *
	 * @exception IOException if an error occurs during file creation
	 */
	public FTPAudioProvider(AudioIOStream ioStream, URL url) throws
	  IOException {
		super(ioStream);

		// The connection opens in the constructor. A SecurityException here is what the factory
		// catches before it requests UniversalConnect and retries.
		inputStream = url.openStream();
	}

	/**
	 * Close the data stream
	 */
	public void close() {
		try {
			inputStream.close();
		} catch (Exception e) {
			System.err.println("FTPAudioProvider.close() exception "+
				e.getMessage());
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Return the duration of the audio source in milliseconds.
	 * It can be only calculated when the decoder can calculate
	 * the duration from the amount of available bytes in
	 * the stream.
	 *
	 * @return the duration of this audio source.
	 * (-1 means that the duration can't be calculated)
	 */
	public long getDuration() {
		long available;

		try {
			// available() counts only the bytes readable without blocking, so for a network stream
			// the duration covers what has arrived so far rather than the whole file. Zero or an
			// exception gives -1.
			available = inputStream.available();
		} catch (Exception e) {
			available = 0;
		}

		if (available > 0) {
			return decoder.getDuration(available);
		} else {
			return -1;
		}
	}

	/**
	 * Let the user check whether the decoder works correctly, for
	 * example the sound format might not be correct for the decoder.
	 *
	 * @return decoder works correct with this audio source
	 * 
	 */
	public boolean isDecoderOK() {
		return decoderIsOK;
	}

	/**
	 * Get audio data and put it into the AudioIOStream in input buffer.
	 * It is guaranteed that there's space for an inputSize-sized
	 * block to be put into the IOStream.
	 *
	 * @return success
	 *
	 */
	protected boolean putAudio() {
		int input = 0,
		  left = inBuffer.length;
		int offset = 0;

		try {
			// read may return fewer bytes than asked for, so the loop keeps reading until inBuffer
			// is full or the stream reports its end.
			while ((left > 0) //buffer full
			  && (input != -1)) { //EOF

				// Read from file
				input = inputStream.read(inBuffer, offset, left);
				offset += input;
				left -= input;
			}
		} catch (Exception e) {
			// An I/O failure is treated the same as end of stream.
			input = -1; // error, signal EOF
		}

		// This is true only when the buffer was filled completely. End of stream or an error gives
		// false, even after a partial read.
		if (input != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Try the decoder on the header of the stream and use it
	 * if it accepts the header.
	 *
	 * @param decoder the AudioDecoder for the provider
	 *
	 * @return decoder worked with this stream
	 * 
	 */
	public boolean setDecoder(AudioDecoder decoder) {
		// The stream cannot be rewound, so header bytes already read are kept and only the missing
		// bytes are read. If one decoder needs 4 bytes and the next needs 24, the 4 are copied and
		// 20 more are read. Audio reading later starts after the longest header tried.
		if (headerLength < decoder.getHeaderLength()) {
			byte[] tmp = new byte[decoder.getHeaderLength()];

			// Concat header
			if (header != null) {
				System.arraycopy(header, 0, tmp, 0, headerLength);
			}
			header = tmp;

			try {
				// read rest of the header; read may return fewer bytes than asked for
				int n = headerLength, r = 0;
				while ((n < header.length) && (r != -1)) {
					r = inputStream.read(header, n, header.length-n);
					n += r;
				}
			} catch (Exception e) {
				System.err.println("FTPAudioProvider.setDecoder() exception. "+
				  e.getMessage());
				e.printStackTrace(System.err);
			}
			headerLength = decoder.getHeaderLength();
		}

		// Decoder can translate this stream?
		if (decoder.tryHeader(header)) {
			// The buffers are sized from the accepted decoder: inBuffer to its input size, and
			// outBuffer and length to its output size.
			this.decoder = decoder;

			// Set input and output buffers
			length = this.decoder.getOutputSize();
			inBuffer = new byte[this.decoder.getInputSize()];
			outBuffer = new byte[this.decoder.getOutputSize()];

			shutdown = false;
			decoderIsOK = true;
			return true;
		} else {
			return false;
		}
	}
}

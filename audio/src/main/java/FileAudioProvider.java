import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class is responsible for requesting audio data from a file
 * and delivering it in buffers to a AudioIOStream.
 */
class FileAudioProvider extends AudioProvider {
	/** for decoding the header */
	private byte[] header;
	private int headerLength;
	/** the file to request audio data from */
	private File file;
	private InputStream inputStream;

	/**
	 * Create a new FileAudioProvider
	 *
	 * @param ioStream the AudioIOStream which will receive audio buffers
	 *
	 * @param filename the filename of the source of audio data
	 *
	 * @exception IOException if an error occurs during file creation
	 */
	public FileAudioProvider(AudioIOStream ioStream, String filename) throws
	  IOException {
		super(ioStream);

		System.out.println("File: "+filename);
		file = new File(filename);
		// Opening the file here can throw FileNotFoundException, or a SecurityException, which the
		// factory uses to request read privileges.
		inputStream = new FileInputStream(file);

		System.out.println("FileAudioProvider created.");
	}

	/**
	 * Close an open file input stream.
	 */
	public void close() {
		try {
			inputStream.close();
		} catch (Exception e) {
			System.err.println("FileAudioProvider.close() exception "+
				e.getMessage());
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Return the duration of the audio source in milliseconds.
	 * It can be only calculated when the decoder can calculate
	 * the duration from the length of the file.
	 *
	 * @return the duration of this audio source.
	 * (-1 means that the duration can't be calculated)
	 */
	public long getDuration() {
		// file.length() is the whole file size, header included, whatever has been read so far. A
		// missing or empty file gives 0 and so -1.
		long available = file.length();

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
	 * Get audio data and put it into the AudioIOStream.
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
			// read may deliver fewer bytes than requested, so the loop continues until inBuffer is
			// full or end of file is reported.
			while ((left > 0) // buffer full
			  && (input != -1)) { // EOF

				input = inputStream.read(inBuffer, offset, left);
				offset += input;
				left -= input;

			}
		} catch (Exception e) {
			// A read failure is treated as end of file, so putAudio returns false.
			input = -1; // error, signal EOF
		}

		// True means a completely filled buffer. A short final block at end of file gives false.
		if (input != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Try the decoder on the header of the file and use it
	 * if it accepts the header.
	 *
	 * @param decoder the AudioDecoder for the provider
	 *
	 * @return decoder worked with this file
	 * 
	 */
	public boolean setDecoder(AudioDecoder decoder) {
		// Bytes already consumed by an earlier decoder's header check are kept and extended,
		// because the stream only moves forward. Each decoder therefore sees the file's leading
		// bytes from offset 0.
		if (headerLength < decoder.getHeaderLength()) {
			byte[] tmp = new byte[decoder.getHeaderLength()];

			// Concat header
			if (header != null) {
				System.arraycopy(header, 0, tmp, 0, headerLength);
			}
			header = tmp;

			try {
				// read rest of the header from file
				inputStream.read(header, headerLength, decoder.getHeaderLength()-
				  headerLength);
			} catch (Exception e) {
				System.err.println("FileAudioProvider.setDecoder() exception. "+
				  e.getMessage());
				e.printStackTrace(System.err);
			}
			headerLength = decoder.getHeaderLength();
		}

		// Decoder can translate this file?
		if (decoder.tryHeader(header)) {
			// Once a decoder is accepted, the stream position sits just after the header, so
			// putAudio delivers only the data that follows it.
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

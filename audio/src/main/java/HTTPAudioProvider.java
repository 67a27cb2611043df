import java.io.IOException;
import java.net.URL;

/**
 * Class is responsible for requesting audio data via HTTP and delivering
 * it in buffers to a AudioIOStream; the body of the GET is read just as an
 * FTP stream is.
 */
class HTTPAudioProvider extends FTPAudioProvider {
	/**
	 * Creates a new HTTPAudioProvider
	 *
	 * @param ioStream the AudioIOStream which will receive audio buffers
	 *
	 * @param url the URL of the source of audio data
	 *
	 * @exception IOException if the connection cannot be opened
	 */
	public HTTPAudioProvider(AudioIOStream ioStream, URL url) throws
	  IOException {
		super(ioStream, url);
	}
}

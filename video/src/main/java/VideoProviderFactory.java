import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory for creating VideoProviders for various protocols and streams.
 */
public class VideoProviderFactory {
	/**
	 * Create a new instance of the VideoProviderFactory
	 */
	public VideoProviderFactory() {
	}

	/**
	 * Create a VideoProvider for a location. location can be a URL or a
	 * pathname; a string with no protocol is taken for a file, as in
	 * AudioProviderFactory.
	 *
	 * @param location the source of video; a URL or local file
	 * @param size the number of bytes the provider may hold
	 *
	 * @exception IOException if the source cannot be opened
	 */
	public VideoProvider createProvider(String location, int size)
		throws IOException {
		URL url = null;

		try {
			url = new URL(location);
		} catch (MalformedURLException e) {
			// not a URL, so a file name
			return open(location, null, size);
		}

		String protocol = url.getProtocol();

		if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("ftp")) {
			return open(null, url, size);
		} else if (protocol.equalsIgnoreCase("file")) {
			// The path after the first ":/", with '|' turned back into a drive colon; a
			// path with no drive keeps its leading '/'.
			int n = url.toExternalForm().indexOf(":/");
			String path = url.toExternalForm().substring(n+2).replace('|', ':');
			return open(path.indexOf(':') == 1 ? path : "/" + path, null, size);
		}

		throw new MalformedURLException("Protocol "+protocol+
			" not supported.");
	}

	/**
	 * Create the provider of a file (filename) or of a URL.
	 */
	private VideoProvider open(String filename, URL url, int size)
		throws IOException {
		if (filename != null) {
			return new FileVideoProvider(size, filename);
		} else if (url.getProtocol().equalsIgnoreCase("http")) {
			return new HTTPVideoProvider(size, url);
		}
		return new FTPVideoProvider(size, url);
	}
}

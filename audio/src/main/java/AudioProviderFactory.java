import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * Factory for creating AudioProviders for various protocols and streams.
 */
public class AudioProviderFactory {
	/**
	 * Create a new instance of the AudioProviderFactory
	 */
	public AudioProviderFactory() {
	}

	/**
	 * Create an AudioProvider for a location. location can be a URL
	 * or a pathname. If there is no protocol specification
	 * in the location string, it is assumed that is is a file.
	 *
	 * @param ioStream the AudioIOStream to which the AudioProvider will
	 * provide/fill buffers
	 * @param location the source of audio; a URL or local file
	 *
	 * @return the AudioProvider of the requested audio source.
	 *
	 * @exception IOException if there is an IO error in establishing
	 * the AudioProvider
	 */
	public AudioProvider createProvider(AudioIOStream ioStream,
		String location) throws IOException {
		URL url = null;

		// first of all, try to create a URL from the
		// given spec
		try {
			// new URL throws MalformedURLException for any string without a known protocol, so a
			// plain path such as "sounds/a.au" is handed to the file provider instead of being
			// reported as an error.
			url= new URL(location);
		} catch (MalformedURLException e) {
			// a spec exception usually indicates
			// an error in URL creation, but in our
			// case it just tells us that the string
			// isn't a proper URL and we conclude that
			// it is a filename.
			return createFileProvider(ioStream, location);
		}

		// as we have a URL now, create the
		// AudioProvider by type of protocol
		return createProviderByProtocol(ioStream, url);
	}

	/**
	 * Create an AudioProvider for a given URL
	 *
	 * @param ioStream the AudioIOStream to which the AudioProvider will
	 * provide/fill buffers
	 * @param url the source of audio; a URL
	 *
	 * @return the AudioProvider of the requested audio source.
	 *
	 * @exception IOException if there is an IO error in establishing
	 * the AudioProvider
	 */
	public AudioProvider createProvider(AudioIOStream ioStream,
		URL url) throws IOException {
		// create the AudioProvider by type of protocol
		return createProviderByProtocol(ioStream, url);
	}

	/**
	 * Dispatch functionality of creating the AudioProvider
	 * depending on the protocol type.
	 * Internal support method
	 *
	 * @param ioStream the AudioIOStream to which the AudioProvider will 
	 * provide/fill buffers
	 * @param url the URL to connect the AudioProvider with
	 *
	 * @exception IOException if there is an IO error in establishing
	 * the AudioProvider
	 */
	private AudioProvider createProviderByProtocol(AudioIOStream ioStream,
		URL url) throws IOException {
		String protocol = url.getProtocol();

		// The protocol match ignores case, so "HTTP" and "http" go to the same provider. Only
		// http, ftp and file are handled.
		if (protocol.equalsIgnoreCase("http")) {
			// create HTTP provider
			return createHTTPProvider(ioStream, url);
		} else if (protocol.equalsIgnoreCase("ftp")) {
			// create FTP provider
			return createFTPProvider(ioStream, url);
		} else if (protocol.equalsIgnoreCase("file")) {
			// create a file provider
			int n = url.toExternalForm().indexOf(":/");
			// The path is everything after the first ":/", with '|' turned back into a drive
			// colon. For example, "file:/C|/audio/x.au" gives "C|/audio/x.au", which becomes
			// "C:/audio/x.au". A path with no drive keeps its leading '/': "file:/audio/x.au"
			// gives "/audio/x.au".
			String path = url.toExternalForm().substring(n+2).replace('|', ':');
			return createFileProvider(ioStream,
				path.indexOf(':') == 1 ? path : "/" + path);
		}

		// MalformedURLException is an IOException, so unsupported protocols reach callers through
		// the declared throws clause.
		throw new MalformedURLException("Protocol "+protocol+
			" not supported.");
	}

	/**
	 * Create a FileAudioProvider for a file.
	 * internal support method
	 *
	 * @param ioStream the AudioIOStream to which the AudioProvider will
	 * provide/fill buffers
	 * @param filename the name of the file to read audio from
	 *
	 * @exception IOException if there is an IO error in establishing
	 * the AudioProvider
	 */
	private AudioProvider createFileProvider(AudioIOStream ioStream,
		String filename) throws IOException {
		AudioProvider result = null;

		// The first attempt runs without extra privileges. A SecurityException means the sandbox
		// refused the read, so UniversalFileRead is requested and the constructor is tried exactly
		// once more. A refused privilege is turned into an IOException.
		try {
			result = new FileAudioProvider(ioStream, filename);
		} catch (SecurityException e) {
			try {
				// request file reading privileges
				PrivilegeManager.enablePrivilege(
					"UniversalFileRead");
			} catch (ForbiddenTargetException f) {
				// access denied
				throw new IOException("Access to "+filename+
					" forbidden.");
			}

			// A SecurityException from this second attempt is not caught and reaches the caller
			// unchecked.
			result = new FileAudioProvider(ioStream, filename);
		}

		return result;
	}

	/**
	 * Create an HTTPAudioProvider for a URL
	 * internal support method
	 *
	 * @param ioStream the AudioIOStream to which the AudioProvider will
	 * provide/fill buffers
	 * @param url the URL to connect the AudioProvider with
	 *
	 * @exception IOException if there is an IO error in establishing
	 * the AudioProvider
	 */
	private AudioProvider createHTTPProvider(AudioIOStream ioStream,
		URL url) throws IOException {
		AudioProvider result = null;

		// Same two-step pattern as for files, but with UniversalConnect. A refused privilege
		// becomes an IOException naming the URL.
		try {
			result = new HTTPAudioProvider(ioStream, url);
		} catch (SecurityException e) {
			try {
				// ask for network privileges,
				// because we've got none so far
				PrivilegeManager.enablePrivilege(
					"UniversalConnect");
			} catch (ForbiddenTargetException f) {
				// access to this URL denied
				throw new IOException("Connection to "+url+
					" forbidden.");
			}

			result = new HTTPAudioProvider(ioStream, url);
		}

		return result;
	}

	/**
	 * Create an FTPAudioProvider for a URL
	 * internal support method
	 *
	 * @param ioStream the AudioIOStream to which the AudioProvider will
	 * provide/fill buffers
	 * @param url the URL to connect the AudioProvider with
	 *
	 * @exception IOException if there is an IO error in establishing
	 * the AudioProvider
	 */
	private AudioProvider createFTPProvider(AudioIOStream ioStream,
		URL url) throws IOException {
		AudioProvider result = null;

		// Same two-step pattern with UniversalConnect. A SecurityException on the retry is not
		// caught here.
		try {
			result = new FTPAudioProvider(ioStream, url);
		} catch (SecurityException e) {
			try {
				// ask for network privileges,
				// because we've got none so far
				PrivilegeManager.enablePrivilege(
					"UniversalConnect");
			} catch (ForbiddenTargetException f) {
				// access to this URL denied
				throw new IOException("Connection to "+url+
					" forbidden.");
			}

			result = new FTPAudioProvider(ioStream, url);
		}

		return result;
	}
}

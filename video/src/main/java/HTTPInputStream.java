import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * The body of an HTTP GET of a URL.
 */
public class HTTPInputStream extends FilterInputStream
{
	public HTTPInputStream(URL url)
		throws IOException
	{
		super(url.openStream());
	}
}

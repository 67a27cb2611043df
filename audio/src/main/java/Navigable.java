import java.awt.Image;
import java.net.URL;

/**
 * An applet the Navigator serves: it names the site map and its icons,
 * resolves the map's entries against its document base and takes the URL
 * chosen.
 */
public interface Navigable {
    URL getSiteMap();

    URL getDocumentBase();

    Image getDocImage();

    Image getDirImage();

    Image getOpenImage();

    void putNewURL(URL url);
}

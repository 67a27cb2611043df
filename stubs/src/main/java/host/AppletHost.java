// Part of the stand-in browser: the AppletStub and AppletContext of one applet in a browser window.
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {
  final BrowserWindow window;
  private final URL documentBase, codeBase;
  private final Hashtable<String, String> params;
  volatile boolean active;

  AppletHost(BrowserWindow window, URL documentBase, URL codeBase, Hashtable<String, String> params) {
    this.window = window;
    this.documentBase = documentBase;
    this.codeBase = codeBase;
    this.params = params;
  }

  /** The browser window holding the applet, or null outside this browser. */
  public static BrowserWindow windowOf(Applet applet) {
    try {
      AppletContext context = applet.getAppletContext();
      return context instanceof AppletHost ? ((AppletHost) context).window : null;
    } catch (NullPointerException e) {
      return null;
    }
  }

  /** The collaboration client of the applet's machine, or null outside this browser. */
  public static Daemon daemonOf(Applet applet) {
    BrowserWindow window = windowOf(applet);
    return window == null ? null : window.machine.daemon;
  }

  public boolean isActive() { return active; }

  public URL getDocumentBase() { return documentBase; }

  public URL getCodeBase() { return codeBase; }

  public String getParameter(String name) { return params.get(name.toLowerCase()); }

  public AppletContext getAppletContext() { return this; }

  /**
   * The request is ignored, unlike a browser, which resizes the applet.
   */
  public void appletResize(int width, int height) {}

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }

  public Applet getApplet(String name) {
    for (Applet a : window.applets)
      if (name.equals(((AppletHost) a.getAppletContext()).getParameter("name")))
        return a;
    return null;
  }

  public Enumeration<Applet> getApplets() { return new Vector<>(window.applets).elements(); }

  public void showDocument(URL url) { window.navigate(url); }

  public void showDocument(URL url, String target) { window.machine.open(url, target, window, null); }

  public void showStatus(String status) { window.showStatus(status); }

  /**
   * Streams are dropped: getStream gives null and there are no keys, unlike AppletContext, which
   * keeps each stream under its key.
   */
  public void setStream(String key, InputStream stream) {}

  public InputStream getStream(String key) { return null; }

  public Iterator<String> getStreamKeys() { return new Vector<String>().iterator(); }
}

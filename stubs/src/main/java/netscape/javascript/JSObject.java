// Stand-in for the browser's JavaScript bridge: a JSObject is a browser window, a location or a frame list of the
// stand-in browser in package host (compile and run with --limit-modules java.se so that this class is used).
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {
  /** The browser window that holds the applet. */
  public static JSObject getWindow(Applet applet) {
    return host.AppletHost.windowOf(applet);
  }

  public abstract Object getMember(String name);

  public abstract void setMember(String name, Object value);

  public abstract Object getSlot(int index);

  public abstract Object call(String function, Object[] args);

  public abstract Object eval(String script);
}

// Part of the stand-in browser: one user's machine, with its own collaboration client (daemon), its browser
// windows, its own object layer and a class loader per codebase.
package host;

import java.awt.Dimension;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class Machine {
  public final int number;
  public final Daemon daemon;
  public final Vector<BrowserWindow> windows = new Vector<>();
  private final Hashtable<String, ClassLoader> loaders = new Hashtable<>();

  Machine(Server server, int number) {
    this.number = number;
    this.daemon = new Daemon(this, server);
  }

  /** window.open: the top window of that name shows url, or a new one does. */
  public BrowserWindow open(URL url, String name, BrowserWindow opener, String options) {
    BrowserWindow w = null;
    for (BrowserWindow o : new Vector<>(windows))
      if (name != null && !name.isEmpty() && name.equals(o.name))
        w = o;
    if (w == null) {
      w = new BrowserWindow(this, name == null ? "" : name, opener, null, size(options));
      windows.addElement(w);
    }
    w.navigate(url);
    return w;
  }

  /** A window for an application the daemon starts. */
  void openApp(URL url, String name, Daemon.App app, String height, String width) {
    Dimension size = height.isEmpty() || width.isEmpty() ? null
        : new Dimension(Integer.parseInt(width.trim()), Integer.parseInt(height.trim()));
    BrowserWindow w = new BrowserWindow(this, name, null, app, size);
    windows.addElement(w);
    w.navigate(url);
  }

  private static Dimension size(String options) {
    Hashtable<String, Integer> o = new Hashtable<>();
    for (String option : options == null ? new String[0] : options.split(","))
      if (option.matches("\\s*(width|height)\\s*=\\s*\\d+\\s*"))
        o.put(option.split("=")[0].trim(), Integer.parseInt(option.split("=")[1].trim()));
    return o.size() == 2 ? new Dimension(o.get("width"), o.get("height")) : null;
  }

  /** The host's classes, but for the object layer: each machine has its own, as on real machines. */
  private final ClassLoader host = new ClassLoader(Machine.class.getClassLoader()) {
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
      if (!name.startsWith("webwisdom.tango.object."))
        return super.loadClass(name, resolve);
      synchronized (getClassLoadingLock(name)) {
        Class<?> c = findLoadedClass(name);
        if (c == null) {
          try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            byte[] b = in.readAllBytes();
            c = defineClass(name, b, 0, b.length);
          } catch (Exception e) {
            throw new ClassNotFoundException(name, e);
          }
        }
        return c;
      }
    }
  };

  /** The class loader of one codebase on this machine: its own classes first, the host's after. */
  synchronized ClassLoader loader(URL[] path) {
    return loaders.computeIfAbsent(Arrays.toString(path), k -> new URLClassLoader(path, host) {
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
          Class<?> c = findLoadedClass(name);
          if (c == null) {
            try {
              c = findClass(name);
            } catch (ClassNotFoundException e) {
              return super.loadClass(name, resolve);
            }
          }
          return c;
        }
      }
    });
  }

  void closed(BrowserWindow w) {
    windows.removeElement(w);
    Browser.windowClosed();
  }
}

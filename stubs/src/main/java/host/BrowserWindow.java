// Part of the stand-in browser: a browser window or frame, and its JavaScript window model (name, location with
// href and replace, top, opener, frames, closed, open, close). A page with <applet> tags shows its applets, a
// page with a <frameset> shows one frame per <frame>, any other page shows as HTML with links that navigate.
package host;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

import netscape.javascript.JSObject;

public class BrowserWindow extends JSObject {
  private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern FRAMESET = Pattern.compile("<frameset\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern FRAME = Pattern.compile("<frame\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  final Machine machine;
  volatile String name;
  private final BrowserWindow parent;
  BrowserWindow opener;
  /** The application the daemon opened this window for, or null. */
  final Daemon.App app;
  JFrame frame;
  private JTextField address;
  private JLabel status;
  private final JPanel content = new JPanel(new BorderLayout());
  volatile URL url;
  volatile boolean closed;
  final Vector<Applet> applets = new Vector<>();
  final Vector<BrowserWindow> frames = new Vector<>();
  private final JSObject location = new Location();

  /** A frame of parent. */
  private BrowserWindow(BrowserWindow parent, String name) {
    this.machine = parent.machine;
    this.parent = parent;
    this.name = name;
    this.app = null;
  }

  /** A top window, shown at once; size is that of its content, or null for the page's own. */
  BrowserWindow(Machine machine, String name, BrowserWindow opener, Daemon.App app, Dimension size) {
    this.machine = machine;
    this.parent = null;
    this.name = name;
    this.opener = opener;
    this.app = app;
    onEdt(() -> {
      frame = new JFrame();
      address = new JTextField();
      address.addActionListener(e -> navigate(resolve(address.getText().trim())));
      status = new JLabel(" ");
      frame.add(address, BorderLayout.NORTH);
      frame.add(content, BorderLayout.CENTER);
      frame.add(status, BorderLayout.SOUTH);
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          close();
        }
      });
      if (size != null)
        content.setPreferredSize(size);
      frame.pack();
      frame.setVisible(true);
      return null;
    });
  }

  BrowserWindow top() {
    return parent == null ? this : parent.top();
  }

  /** Shows the page at u; as a browser does, its applets are added hidden, then initialised, shown, laid out and started, each window's on its own thread. */
  public void navigate(URL u) {
    Vector<Applet> started = onEdt(() -> load(u));
    boolean first = app != null && app.window == null;
    if (first)
      app.window = this;
    new Thread(() -> {
      for (Applet a : started) {
        try {
          a.init();
          onEdt(() -> {
            a.setVisible(true);
            top().fit();
            return null;
          });
          a.start();
          ((AppletHost) a.getAppletContext()).active = true;
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
      if (first)
        machine.daemon.up(app);
    }, "applet " + u).start();
  }

  private Vector<Applet> load(URL u) {
    clear();
    url = u;
    Vector<Applet> started = new Vector<>();
    String page;
    try (java.io.InputStream in = u.openStream()) {
      // The page is always decoded as ISO-8859-1 and scanned with regular expressions, unlike a
      // browser, which honours its charset and parses the HTML.
      page = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
    } catch (Exception e) {
      page = "<html><body>Cannot open " + u + ": " + e + "</body></html>";
    }
    Matcher m = APPLET.matcher(page), fs = FRAMESET.matcher(page);
    if (m.find()) {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      do {
        try {
          Applet a = applet(u, attributes(m.group(1)), m.group(2));
          panel.add(a);
          applets.addElement(a);
          started.addElement(a);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } while (m.find());
      show(panel, false);
    } else if (fs.find()) {
      Hashtable<String, String> set = attributes(fs.group(1));
      Matcher f = FRAME.matcher(page);
      JPanel panel = new JPanel();
      while (f.find()) {
        Hashtable<String, String> a = attributes(f.group(1));
        BrowserWindow child = new BrowserWindow(this, a.getOrDefault("name", ""));
        frames.addElement(child);
        panel.add(child.content);
        started.addAll(child.load(resolve(a.get("src"))));
      }
      // The cols or rows sizes are ignored: frames get equal shares, in one row when cols is
      // present, else in one column, unlike a browser, which sizes each frame.
      panel.setLayout(set.containsKey("cols") ? new GridLayout(1, 0) : new GridLayout(0, 1));
      show(panel, started.isEmpty());
    } else {
      // Other pages are shown by JEditorPane, which renders the HTML without running its scripts,
      // unlike a browser.
      JEditorPane editor = new JEditorPane();
      editor.setEditable(false);
      try {
        editor.setPage(u);
      } catch (Exception e) {
        editor.setText(e.toString());
      }
      editor.addHyperlinkListener(e -> {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          follow(e);
      });
      JScrollPane scroll = new JScrollPane(editor);
      scroll.setPreferredSize(new Dimension(500, 400));
      show(scroll, true);
    }
    return started;
  }

  private Applet applet(URL page, Hashtable<String, String> tag, String body) throws Exception {
    String code = tag.get("code").replaceAll("\\.class$", "");
    String cb = tag.getOrDefault("codebase", ".");
    URL codeBase = new URL(page, cb.endsWith("/") ? cb : cb + "/");
    Vector<URL> path = new Vector<>();
    path.addElement(codeBase);
    for (String a : tag.getOrDefault("archive", "").split(","))
      if (!a.trim().isEmpty())
        path.addElement(new URL(codeBase, a.trim()));
    Hashtable<String, String> params = new Hashtable<>();
    Matcher p = PARAM.matcher(body);
    while (p.find()) {
      Hashtable<String, String> a = attributes(p.group(1));
      params.put(a.get("name").toLowerCase(), a.getOrDefault("value", ""));
    }
    params.putAll(tag);
    Applet applet = (Applet) machine.loader(path.toArray(new URL[0])).loadClass(code).getDeclaredConstructor().newInstance();
    applet.setStub(new AppletHost(this, page, codeBase, params));
    Dimension size = new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height")));
    applet.setPreferredSize(size);
    applet.setSize(size);
    applet.setVisible(false);
    return applet;
  }

  private static Hashtable<String, String> attributes(String s) {
    Hashtable<String, String> a = new Hashtable<>();
    Matcher m = ATTRIBUTE.matcher(s);
    while (m.find())
      a.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5));
    return a;
  }

  /** Puts view in the window; it is laid out now, or when its applets have been initialised. */
  private void show(java.awt.Component view, boolean layOut) {
    content.add(view, BorderLayout.CENTER);
    if (frame != null) {
      address.setText(url.toString());
      frame.setTitle("[user " + machine.number + "] " + (name.isEmpty() ? "" : name + " - ") + url);
    }
    if (layOut)
      fit();
  }

  private void fit() {
    content.revalidate();
    content.repaint();
    if (frame != null) {
      if (content.isPreferredSizeSet())
        frame.validate();
      else
        frame.pack();
    }
  }

  /** A link: into the frame its target names, else this window or frame. */
  private void follow(HyperlinkEvent e) {
    Object a = e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
    String target = a instanceof AttributeSet ? (String) ((AttributeSet) a).getAttribute(HTML.Attribute.TARGET) : null;
    BrowserWindow w = target == null ? this : "_top".equals(target) ? top() : top().frameNamed(target);
    if (w == null)
      machine.open(e.getURL(), target, this, null);
    else
      w.navigate(e.getURL());
  }

  private BrowserWindow frameNamed(String n) {
    for (BrowserWindow f : frames) {
      BrowserWindow w = n.equals(f.name) ? f : f.frameNamed(n);
      if (w != null)
        return w;
    }
    return null;
  }

  private void clear() {
    for (BrowserWindow f : frames)
      f.clear();
    frames.removeAllElements();
    for (Applet a : applets) {
      try {
        ((AppletHost) a.getAppletContext()).active = false;
        a.stop();
        a.destroy();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    applets.removeAllElements();
    content.removeAll();
  }

  /** Closes the top window: its applets are stopped and destroyed, and the daemon hears of it. */
  public void close() {
    BrowserWindow top = top();
    if (top.closed)
      return;
    top.closed = true;
    boolean control = false;
    for (Applet a : top.applets)
      control |= machine.daemon.holds(a);
    onEdt(() -> {
      top.clear();
      top.frame.dispose();
      return null;
    });
    if (top.app != null)
      machine.daemon.closed(top.app);
    if (control)
      machine.daemon.caClosed();
    machine.closed(top);
  }

  public void toFront() {
    onEdt(() -> {
      frame.toFront();
      return null;
    });
  }

  void showStatus(String s) {
    BrowserWindow top = top();
    onEdt(() -> {
      top.status.setText(s);
      return null;
    });
  }

  URL resolve(Object spec) {
    try {
      return new URL(url, String.valueOf(spec));
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  static <T> T onEdt(Callable<T> job) {
    try {
      if (EventQueue.isDispatchThread())
        return job.call();
      FutureTask<T> task = new FutureTask<>(job);
      EventQueue.invokeAndWait(task);
      return task.get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public Object getMember(String member) {
    switch (member) {
    case "name": return name;
    case "location": return location;
    case "top": return top();
    case "opener": return top().opener;
    case "frames": return this;
    case "length": return Double.valueOf(frames.size());
    case "closed": return Boolean.valueOf(top().closed);
    }
    return null;
  }

  /**
   * Only location can be set; any other member is ignored, unlike a browser window, where the
   * script's assignment takes effect.
   */
  public void setMember(String member, Object value) {
    if ("location".equals(member))
      navigate(resolve(value));
  }

  public Object getSlot(int index) {
    return frames.elementAt(index);
  }

  /** open(url, name[, options]) opens or reuses a window; page functions do nothing. */
  public Object call(String function, Object[] args) {
    if ("open".equals(function))
      return machine.open(resolve(args[0]), args.length > 1 ? (String) args[1] : "", this, args.length > 2 ? (String) args[2] : null);
    return null;
  }

  /**
   * Only a script beginning with close( has an effect, closing the top window; other scripts are
   * not run and give null, unlike a browser, which evaluates them.
   */
  public Object eval(String script) {
    if (script.trim().startsWith("close("))
      close();
    return null;
  }

  /** The window's location: href, and replace(url). */
  private class Location extends JSObject {
    /**
     * Only href is answered; other location members such as host or pathname give null, unlike a
     * browser.
     */
    public Object getMember(String member) {
      return "href".equals(member) && url != null ? url.toString() : null;
    }

    /**
     * Setting href is ignored here, while in a browser it loads the new page.
     */
    public void setMember(String member, Object value) {}

    public Object getSlot(int index) { return null; }

    /**
     * Only replace loads a page; other functions such as assign or reload do nothing, unlike a
     * browser.
     */
    public Object call(String function, Object[] args) {
      if ("replace".equals(function))
        navigate(resolve(args[0]));
      return null;
    }

    public Object eval(String script) { return null; }
  }
}

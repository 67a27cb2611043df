// Test helper: one user of the control application (site/control.html), driven as that user would through its
// own components. Its classes come from each machine's own class loader, so they are reached by name and
// reflection.
package host;

import java.applet.Applet;
import java.awt.AWTException;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JTextField;

import symantec.itools.awt.TabPanel;
import webwisdom.tango.messages.Message;

public class Control {
  public final Machine machine;
  /** The control applet (LoaderApplet). */
  public final Applet applet;

  private Control(Machine machine) {
    this.machine = machine;
    applet = Gui.applet(machine, "LoaderApplet");
    Gui.await("the control application built", () -> Boolean.TRUE.equals(get(applet, "initialized")));
  }

  /** The program's start: the control application's page for that many users, none logged in. */
  public static Control[] start(int users) throws Exception {
    Vector<Machine> m = Gui.start("site/control.html", users);
    Control[] c = new Control[users];
    for (int i = 0; i < users; i++)
      c[i] = new Control(m.get(i));
    return c;
  }

  /** The start, each user logged in under the name given, in that order. */
  public static Control[] users(String... names) throws Exception {
    Control[] c = start(names.length);
    for (int i = 0; i < names.length; i++)
      c[i].login(names[i]);
    return c;
  }

  /** Closes the started machines' windows and any frame left open. */
  public static void closeAll() {
    Gui.closeAll();
    Gui.onEdt(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
      return null;
    });
  }

  public TextField nameField() {
    return Gui.await("the name field", () -> Gui.find(applet, TextField.class, t -> true));
  }

  public void login(String name) {
    Gui.enter(nameField(), name);
    Gui.await("USER: " + name, () -> Gui.shows(applet, "USER: " + name));
  }

  /** The first component of that class (simple name) in this user's control application. */
  public Component named(String simpleName) {
    return named(applet, simpleName);
  }

  public static Component named(Component root, String simpleName) {
    return Gui.await(simpleName, () -> {
      for (Component c : Gui.all(root))
        if (c.getClass().getSimpleName().equals(simpleName))
          return c;
      return null;
    });
  }

  /** A field of o (or of its superclasses). */
  public static Object get(Object o, String field) {
    return reflect(o, field, null);
  }

  /** A method of o (or of its superclasses) called with args. */
  public static Object call(Object o, String method, Object... args) {
    return reflect(o, method, args);
  }

  private static Object reflect(Object o, String name, Object[] args) {
    try {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
        for (AccessibleObject x : args == null ? c.getDeclaredFields() : c.getDeclaredMethods())
          if (((Member) x).getName().equals(name) && (args == null || ((Method) x).getParameterCount() == args.length)) {
            x.setAccessible(true);
            return args == null ? ((Field) x).get(o) : ((Method) x).invoke(o, args);
          }
      throw new NoSuchFieldException(name);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** A mouse event at x,y; modifiers are InputEvent's (e.g. CTRL_DOWN_MASK). */
  public static void mouse(Component c, int id, int x, int y, int clicks, int modifiers) {
    Gui.onEdt(() -> {
      c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false));
      return null;
    });
  }

  /** A press on tab i of the n tabs of the first TabPanel showing below root. */
  public static void tab(Component root, int i, int n) {
    TabPanel t = Gui.await("tabs", () -> Gui.find(root, TabPanel.class, x -> true));
    mouse(t, MouseEvent.MOUSE_PRESSED, (2 * i + 1) * t.getWidth() / (2 * n), 5, 1, 0);
  }

  /** Tab i of the main panel: 0 tools, 1 users, 2 mailbox, 3 configuration, 4 help. */
  public void tab(int i) {
    tab(applet, i, 5);
  }

  // ---- multi-column lists (NMultiList): rows, cells, presses ----

  public static int rows(Component list) {
    return (Integer) call(list, "getNumberOfRows");
  }

  public static String cell(Component list, int row, int col) {
    return (String) call(list, "getCellText", row, col);
  }

  /** The first row whose column col shows text, or -1. */
  public static int rowOf(Component list, int col, String text) {
    for (int r = 0; r < rows(list); r++)
      if (text.equals(cell(list, r, col)))
        return r;
    return -1;
  }

  /** A press on the row (clicks 2: a double-click). */
  public static void pressRow(Component list, int row, int clicks, int modifiers) {
    int h = list.getFontMetrics(list.getFont()).getHeight() + 2;
    mouse(list, MouseEvent.MOUSE_PRESSED, 20, h * (row + 1) + h / 2, clicks, modifiers);
  }

  // ---- sessions (Collaboratory Tools tab) ----

  /** A click on the application's icon (nickname), its folder's tab shown first. */
  public void startApp(String nick) {
    tab(0);
    Component ctp = named("CollaborationToolsPanel");
    Component tabs = (Component) get(ctp, "panel");
    Vector<Component> folders = new Vector<>();
    for (Object f : (Object[]) get(ctp, "folders"))
      if (f != null)
        folders.addElement((Component) f);
    for (Component f : folders) {
      Object folder = get(f, "folder");
      Component[] buttons = (Component[]) get(f, "buttons");
      for (int i = 0; i < buttons.length; i++)
        if (nick.equals(call(folder, "getName", i))) {
          tab(tabs, folders.indexOf(f), folders.size());
          Gui.await("the icon of " + nick, buttons[i]::isShowing);
          mouse(buttons[i], MouseEvent.MOUSE_RELEASED, 5, 5, 1, 0);
          return;
        }
    }
    throw new AssertionError("no icon " + nick);
  }

  private Component sessionsPanel() {
    return (Component) get(named("CollaborationToolsPanel"), "panel_sesslist");
  }

  /** The session list: one "type master" line per row. */
  public Vector<String> sessions() {
    Component list = (Component) get(sessionsPanel(), "list_sessions");
    Vector<String> rows = new Vector<>();
    for (int r = 0; r < rows(list); r++)
      rows.addElement(cell(list, r, 1) + " " + cell(list, r, 2));
    return rows;
  }

  /** The participants (the master aside) of the session last selected. */
  public Vector<String> participants() {
    Component list = (Component) get(sessionsPanel(), "list_participants");
    Vector<String> rows = new Vector<>();
    for (int r = 0; r < rows(list); r++)
      rows.addElement(cell(list, r, 1));
    return rows;
  }

  /** A click on row of the session list; clicks 2 or ctrl: the application to the front. */
  public void session(int row, int clicks, boolean ctrl) {
    tab(0);
    pressRow((Component) get(sessionsPanel(), "list_sessions"), row, clicks, ctrl ? InputEvent.CTRL_DOWN_MASK : 0);
  }

  /** The labels of the enabled tool buttons. */
  public Vector<String> tools() {
    Vector<String> on = new Vector<>();
    for (Component c : Gui.all((Component) get(named("CollaborationToolsPanel"), "panel_tools")))
      if (c instanceof Button && c.isEnabled())
        on.addElement(((Button) c).getLabel());
    return on;
  }

  public void tool(String label) {
    Gui.click(Gui.button((Component) get(named("CollaborationToolsPanel"), "panel_tools"), label));
  }

  /** The first session selected, then Join session. */
  public void join() {
    session(0, 1, false);
    tool("Join session");
  }

  /** How requests to this user are answered: "Confirmation always needed", "Always approved" or "Always dissaproved". */
  public void answers(String option) {
    tab(3);
    Gui.click(Gui.await(option, () -> Gui.find(named("OptionsPanel"), Checkbox.class, c -> option.equals(c.getLabel()))));
    tab(0);
  }

  /** YES or NO in the answer frame asking text. */
  public static void answer(String text, boolean yes) {
    Gui.click(Gui.button(Gui.frameShowing(text), yes ? "YES" : "NO"));
  }

  /** The users of those names chosen in the showing user list frame, then OK. */
  public static void choose(String... users) {
    Frame f = Gui.shownWindow(Frame.class, "Choose a user");
    java.awt.List list = Gui.find(f, java.awt.List.class, java.awt.List::isEnabled);
    for (String u : users)
      for (int i = 0; i < list.getItemCount(); i++)
        if (list.getItem(i).startsWith(u + " "))
          Gui.select(list, i, false);
    Gui.click(Gui.button(f, "OK"));
  }

  /** This user's open window of an application of type AT, or null. */
  public BrowserWindow app(int AT) {
    for (BrowserWindow w : new Vector<>(machine.windows))
      if (w.app != null && w.app.AT == AT && !w.closed)
        return w;
    return null;
  }

  /** This user's running program of type AT, started from the control application, or null. */
  public Process program(int AT) {
    for (Object app : ((java.util.Map<?, ?>) get(machine.daemon, "apps")).values())
      if (((Daemon.App) app).AT == AT && ((Daemon.App) app).process != null)
        return ((Daemon.App) app).process;
    return null;
  }

  /** The browser window's frame. */
  public static Frame frame(BrowserWindow w) {
    return w.frame;
  }

  /**
   * Of windows over one another, the one the screen shows in front at the right end of the first one's address
   * field, or null: each one's address field is marked in a colour of its own.
   */
  public static BrowserWindow front(BrowserWindow... ws) {
    Color[] marks = { Color.red, Color.green, Color.blue };
    Point p = Gui.onEdt(() -> {
      for (int i = 0; i < ws.length; i++)
        Gui.find(ws[i].frame, JTextField.class, f -> true).setBackground(marks[i]);
      JTextField first = Gui.find(ws[0].frame, JTextField.class, f -> true);
      Point at = first.getLocationOnScreen();
      at.translate(first.getWidth() - 10, first.getHeight() / 2);
      return at;
    });
    Color c;
    try {
      c = new Robot().getPixelColor(p.x, p.y);
    } catch (AWTException e) {
      throw new RuntimeException(e);
    }
    for (int i = 0; i < ws.length; i++)
      if (c.equals(marks[i]))
        return ws[i];
    return null;
  }

  /** From now on, what the daemon delivers to this bound application (which still gets it). */
  public static Vector<Message> delivered(Applet app) {
    Vector<Message> got = new Vector<>();
    Daemon.AppLink link = AppletHost.windowOf(app).app.link;
    AppletHost.daemonOf(app).bind(app, new Daemon.AppLink() {
      public void deliver(Message m) {
        got.addElement(m);
        link.deliver(m);
      }

      public void joined(String name) { link.joined(name); }

      public void left(String name) { link.left(name); }

      public void masterChanged(String name) { link.masterChanged(name); }
    });
    return got;
  }
}

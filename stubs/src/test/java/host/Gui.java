// Test helper: starts the stand-in browser like the program's start command and drives the AWT components the
// way a user would, through their own events (old AWT handlers get them converted as a click would).
package host;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;

import netscape.javascript.JSObject;

public class Gui {
  public static final long TIMEOUT = 30000;
  private static final Vector<Machine> started = new Vector<>();

  /** The program's start: the page (a path from the project's root) opened for users machines. */
  public static Vector<Machine> start(String page, int users) throws Exception {
    Vector<Machine> m = Browser.open(new File(page).toURI().toURL(), users);
    started.addAll(m);
    return m;
  }

  /** Closes every window the started machines still have. */
  public static void closeAll() {
    for (Machine m : started)
      for (BrowserWindow w : new Vector<>(m.windows))
        w.close();
    started.clear();
  }

  public static void await(String what, BooleanSupplier condition) {
    await(what, () -> condition.getAsBoolean() ? Boolean.TRUE : null);
  }

  /** Polls until value gives non-null, failing after TIMEOUT. */
  public static <T> T await(String what, Supplier<T> value) {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (System.currentTimeMillis() < end) {
      T v = onEdt(value);
      if (v != null)
        return v;
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        break;
      }
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /** The started applet of that class (simple or full name) in one of the machine's windows. */
  public static Applet applet(Machine m, String className) {
    return await("applet " + className, () -> {
      for (BrowserWindow w : new Vector<>(m.windows))
        for (Applet a : applets(w))
          if ((a.getClass().getName().equals(className) || a.getClass().getSimpleName().equals(className))
              && ((AppletHost) a.getAppletContext()).active)
            return a;
      return null;
    });
  }

  private static Vector<Applet> applets(BrowserWindow w) {
    Vector<Applet> all = new Vector<>(w.applets);
    for (BrowserWindow f : new Vector<>(w.frames))
      all.addAll(applets(f));
    return all;
  }

  /** The browser window of the machine with that name. */
  public static BrowserWindow window(Machine m, String name) {
    return await("window " + name, () -> {
      for (BrowserWindow w : new Vector<>(m.windows))
        if (name.equals(w.name))
          return w;
      return null;
    });
  }

  /** Every component below root, root included. */
  public static Vector<Component> all(Component root) {
    Vector<Component> found = new Vector<>();
    found.addElement(root);
    if (root instanceof Container)
      for (Component c : ((Container) root).getComponents())
        found.addAll(all(c));
    return found;
  }

  /** The first showing component of that type below root that p accepts, or null. */
  public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> p) {
    for (Component c : all(root))
      if (type.isInstance(c) && c.isShowing() && p.test(type.cast(c)))
        return type.cast(c);
    return null;
  }

  /** The first showing component that p accepts in any open window. */
  public static <T extends Component> T findAnywhere(Class<T> type, Predicate<T> p) {
    for (Window w : Window.getWindows())
      if (w.isShowing()) {
        T c = find(w, type, p);
        if (c != null)
          return c;
      }
    return null;
  }

  /** Waits for a showing frame whose components include a label or text containing text. */
  public static Frame frameShowing(String text) {
    return await("a window showing \"" + text + "\"", () -> {
      for (Window w : Window.getWindows())
        if (w instanceof Frame && w.isShowing() && shows(w, text))
          return (Frame) w;
      return null;
    });
  }

  /** Waits for a showing window of that type (a Frame or Dialog) and title. */
  public static <T extends Window> T shownWindow(Class<T> type, String title) {
    return await(title, () -> {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
          return type.cast(w);
      return null;
    });
  }

  public static boolean shows(Component root, String text) {
    for (Component c : all(root))
      if (c.isShowing() && (c instanceof Label && ((Label) c).getText().contains(text)
          || c instanceof TextComponent && ((TextComponent) c).getText().contains(text)))
        return true;
    return false;
  }

  public static Button button(Component root, String label) {
    return await("button " + label, () -> find(root, Button.class, b -> label.equals(b.getLabel())));
  }

  /** A click: a Button fires, a Checkbox flips (one of a group stays on), a Swing button or menu item is clicked. */
  public static void click(Component c) {
    onEdt(() -> {
      if (c instanceof AbstractButton)
        ((AbstractButton) c).doClick();
      else if (c instanceof Button)
        c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand()));
      else if (c instanceof Checkbox) {
        Checkbox box = (Checkbox) c;
        box.setState(!box.getState() || box.getCheckboxGroup() != null);
        c.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      }
      return null;
    });
  }

  /** A click not waited for: one that opens a modal dialog. */
  public static void clickLater(Component c) {
    EventQueue.invokeLater(() -> click(c));
  }

  /** The address the window (or frame) shows: "" for no window, "null" before its first page. */
  public static String href(JSObject w) {
    return w == null ? "" : String.valueOf(((JSObject) w.getMember("location")).getMember("href"));
  }

  public static void select(List list, int row, boolean activate) {
    onEdt(() -> {
      list.select(row);
      list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, row, ItemEvent.SELECTED));
      if (activate)
        list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, list.getItem(row)));
      return null;
    });
  }

  /** Types text into the field and presses Enter. */
  public static void enter(TextField field, String text) {
    onEdt(() -> {
      field.setText(text);
      field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
      return null;
    });
  }

  /** The window's close box. */
  public static void closeBox(Window w) {
    onEdt(() -> {
      w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
      return null;
    });
  }

  public static <T> T onEdt(Supplier<T> job) {
    return BrowserWindow.onEdt(job::get);
  }
}

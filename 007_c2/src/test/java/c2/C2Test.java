package c2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;
import host.Machine;

/**
 * Users of the avatar chat in one session of the fallback agent: site/c2fake.html holds ann (master) and bob,
 * site/c2.html cid. Each machine loads the applet's classes itself, so they are reached by reflection here.
 */
class C2Test {
  @AfterEach
  void close() {
    Gui.closeAll();
  }

  @Test
  void avatarsTalkChangeTheirLookAndMove() throws Exception {
    Gui.start("site/c2fake.html", 1);
    Applet ann = user("ann"), bob = user("bob");
    for (Applet at : new Applet[] {ann, bob})
      Gui.await("both avatars and the gizmos", () -> av(at, "ann") != null && av(at, "bob") != null && gizmos(at) == 2);

    say(ann, "Hello everybody", false);
    for (Applet at : new Applet[] {ann, bob})
      Gui.await("the balloon and the history", () -> said(at, "ann", "Hello everybody") && history(at) == 1
          && ((JFrame) f(node(at), "hf")).isShowing());

    Component mine = av(ann, "ann"), twin = av(bob, "ann");
    choose(mine, "mirror");
    Gui.await("mirrored", () -> (Boolean) f(twin, "mirrored"));
    choose(mine, look(mine).contains("av1") ? "av2" : "av1");
    Gui.await("the other look", () -> look(twin).equals(look(mine)) && f(twin, "w").equals(f(mine, "w")));
    String row = ((String[]) f(mine, "infotable"))[1];
    choose(mine, "mood," + row.substring(0, row.indexOf(',')));
    Gui.await("the mood", () -> look(twin).equals(look(mine)) && f(twin, "mx").equals(f(mine, "mx")) && f(twin, "my").equals(f(mine, "my")));

    choose(mine, "editinfo");
    JFrame panel = Gui.await("the info panel", () -> infoPanel(ann));
    Gui.onEdt(() -> {
      ((JTextArea) f(panel, "jt")).setText("I like tea");
      ((AbstractButton) f(panel, "jb_ok1")).doClick();
      return null;
    });
    choose(twin, "editinfo");
    Gui.await("ann's info at bob", () -> panel.isShowing() && f(panel, "tx") == twin && "I like tea".equals(((JTextArea) f(panel, "jt")).getText()));

    double x0 = (Double) f(mine, "x");
    drag(mine, 400);
    Gui.await("the move at bob", () -> f(twin, "x").equals(f(mine, "x")) && f(twin, "z").equals(f(mine, "z")) && twin.getBounds().equals(mine.getBounds()));
    double x = (Double) f(mine, "x"), w = (Double) f(mine, "w");
    assertTrue(x > x0 && x <= 1 - w / 5);
    Object perspective = f(f(node(ann), "avatars"), "perspective");
    assertFalse((Boolean) call(perspective, "intersectsAnyForbidden", call(mine, "getPosition")));
    Gui.await("the balloon back after the drag", () -> said(bob, "ann", "Hello everybody"));
  }

  @Test
  void lateJoinerGetsTheRoomWhispersReachTheChosenAndLeaversGo() throws Exception {
    Gui.start("site/c2fake.html", 1);
    Applet ann = user("ann"), bob = user("bob");
    Gui.await("bob in", () -> av(ann, "bob") != null);
    Vector<Machine> late = Gui.start("site/c2.html", 1);
    Applet cid = user("cid");
    Gui.await("the room at cid", () -> av(cid, "ann") != null && av(cid, "bob") != null && av(cid, "cid") != null && gizmos(cid) == 2);
    assertEquals(f(node(ann), "room_config"), f(node(cid), "room_config"));
    for (Applet at : new Applet[] {ann, bob})
      Gui.await("cid's avatar", () -> av(at, "cid") != null && gizmos(at) == 2);

    choose(av(ann, "bob"), "bob");
    say(ann, "psst", true);
    say(ann, "to all", false);
    Gui.await("the text at cid", () -> said(cid, "ann", "to all"));
    assertEquals(1, history(cid));
    Gui.await("the whisper at bob", () -> history(bob) == 2);

    // a description that comes while ann edits hers leaves her text alone
    choose(av(ann, "ann"), "editinfo");
    JTextComponent draft = (JTextComponent) f(Gui.await("ann's panel", () -> infoPanel(ann)), "jt");
    Gui.onEdt(() -> {
      draft.setText("draft");
      return null;
    });
    choose(av(cid, "cid"), "editinfo");
    JFrame cids = Gui.await("cid's panel", () -> infoPanel(cid));
    Gui.onEdt(() -> {
      ((JTextArea) f(cids, "jt")).setText("Cid here");
      ((AbstractButton) f(cids, "jb_ok1")).doClick();
      return null;
    });
    Gui.await("cid's info at ann", () -> "Cid here".equals(f(av(ann, "cid"), "text")));
    assertEquals("draft", Gui.onEdt(() -> draft.getText()));

    say(cid, "bye", false);
    Gui.await("cid's balloon", () -> said(ann, "cid", "bye"));
    Component balloon = balloon(ann, "cid");
    late.get(0).windows.get(0).close();
    for (Applet at : new Applet[] {ann, bob})
      Gui.await("cid gone", () -> av(at, "cid") == null);
    assertFalse(balloon.isVisible());
  }

  static Applet user(String name) {
    return Gui.await(name, () -> Gui.findAnywhere(Applet.class, a -> a.getClass().getName().equals("c2.C2") && name.equals(a.getParameter("username")) && a.isActive()));
  }

  static Object node(Applet at) {
    return f(at, "cn");
  }

  static Component av(Applet at, String name) {
    for (Component c : ((Container) f(node(at), "avatars")).getComponents())
      if (c.getClass().getSimpleName().equals("UserAvatar") && name.equals(f(c, "name")))
        return c;
    return null;
  }

  static int gizmos(Applet at) {
    int n = 0;
    for (Component c : ((Container) f(node(at), "avatars")).getComponents())
      if (c.getClass().getSimpleName().equals("StaticGizmo") && c.getWidth() > 0)
        n++;
    return n;
  }

  static String look(Component av) {
    return ((String[][]) f(av, "iaddrs"))[0][1];
  }

  static Component balloon(Applet at, String name) {
    return (Component) ((Hashtable<?, ?>) f(f(node(at), "balloons"), "balloons")).get(av(at, name));
  }

  static boolean said(Applet at, String name, String text) {
    Component b = balloon(at, name);
    return b != null && b.isShowing() && text.equals(f(b, "text"));
  }

  static int history(Applet at) {
    Object hf = f(node(at), "hf");
    return hf == null ? 0 : ((Vector<?>) f(f(hf, "tp"), "entries")).size();
  }

  static void say(Applet at, String text, boolean whisper) {
    Object el = f(node(at), "el");
    Gui.onEdt(() -> {
      ((JTextComponent) f(el, "jtf")).setText(text);
      ((AbstractButton) f(el, whisper ? "jbt2" : "jbt1")).doClick();
      return null;
    });
  }

  /** The avatar's popup (a right press on it), then its item with that command. */
  static void choose(Component a, String command) {
    Gui.onEdt(() -> {
      a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
          a.getWidth() / 2, a.getHeight() / 2, 1, true, MouseEvent.BUTTON3));
      return null;
    });
    JPopupMenu popup = Gui.await("the popup", () -> Gui.findAnywhere(JPopupMenu.class, p -> p.getInvoker() == a));
    Gui.onEdt(() -> {
      JMenuItem item = item(popup, command);
      popup.setVisible(false);
      item.doClick();
      return null;
    });
  }

  static JMenuItem item(MenuElement m, String command) {
    if (m instanceof JMenuItem && command.equals(((JMenuItem) m).getActionCommand()))
      return (JMenuItem) m;
    for (MenuElement e : m.getSubElements())
      if (item(e, command) != null)
        return item(e, command);
    return null;
  }

  /** The showing info panel of the applet's machine. */
  static JFrame infoPanel(Applet at) {
    for (Window w : Window.getWindows())
      if (w.getClass().getName().equals("c2.InfoPanel") && w.getClass().getClassLoader() == at.getClass().getClassLoader() && w.isShowing())
        return (JFrame) w;
    return null;
  }

  /** Presses the left button on the avatar's middle and drags it right by dx pixels of the panel, in ten steps. */
  static void drag(Component a, int dx) {
    Gui.onEdt(() -> {
      int x = a.getX() + a.getWidth() / 2, y = a.getY() + a.getHeight() / 2;
      a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x - a.getX(), y - a.getY(), 1, false, MouseEvent.BUTTON1));
      for (int i = 1; i <= 10; i++)
        a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x + dx * i / 10 - a.getX(), y - a.getY(), 0, false, MouseEvent.NOBUTTON));
      return null;
    });
  }

  /** A field of o or of its superclasses. */
  static Object f(Object o, String name) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      for (Field x : c.getDeclaredFields())
        if (x.getName().equals(name))
          return open(x, () -> x.get(o));
    throw new IllegalArgumentException(name);
  }

  static Object call(Object o, String name, Object... args) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name) && m.getParameterCount() == args.length)
          return open(m, () -> m.invoke(o, args));
    throw new IllegalArgumentException(name);
  }

  interface Access {
    Object get() throws Exception;
  }

  static Object open(AccessibleObject a, Access access) {
    try {
      a.setAccessible(true);
      return access.get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}

/*
 * Drives whole chat sessions across several simulated user machines and checks what each screen
 * shows. start and join log users in and wait until every joined applet shows all members' avatars
 * and both gizmos. The tests then act through synthetic Swing events (say, choose, drag, text) run
 * on the event thread, and poll with Gui.await until the change reaches the other machines. Each
 * machine has its own class loader, so applet internals are read and called by field or method
 * name, and info panels are told apart by loader. The fields u, names and apps are filled by start
 * and join and grow in join order within one test.
 */
package c2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static host.Control.call;
import static host.Control.get;

import java.applet.Applet;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Control;
import host.Gui;

/**
 * The avatar chat (AT 9) from the control application: alice starts it, bob (and carol) join her session; and two
 * users on the fallback agent (site/c2fake.html). Each machine loads the applet's classes itself, so they are
 * reached by reflection here.
 */
class C2Test {
  /**
   * Controls of the logged-in users, indexed as in names; u[0] is the one who starts the chat.
   */
  private Control[] u;
  private String[] names;
  /**
   * Applets in join order: join checks every one of them and returns the last one added.
   */
  private final Vector<Applet> apps = new Vector<>();

  @AfterEach
  void close() {
    // Runs after each test so that the next test begins with no users or windows left open.
    Control.closeAll();
  }

  @Test
  void bothMeetTalkAndDragTheirOwnAvatar() throws Exception {
    Applet a = start("alice", "bob"), b = join(1);
    say(a, "Hello everybody", false);
    for (Applet at : new Applet[] {a, b})
      Gui.await("the balloon over alice and the history", () -> said(at, "alice", "Hello everybody") && history(at) == 1
          && ((JFrame) get(node(at), "hf")).isShowing());

    // alice's history (300 entries at most) shows its newest line at the bottom: scrolled back, then enlarged so
    // that all fit; after long lines that follow short ones; and once it is full
    JFrame hf = (JFrame) get(node(a), "hf");
    Component tp = (Component) get(hf, "tp");
    Scrollbar sb = (Scrollbar) get(tp, "sb");
    for (int i = 1; i < 30; i++)
      call(hf, "addLine", "bob", "line " + i);
    // Scrollbar.setValue fires no AdjustmentEvent, so one is dispatched by hand to scroll back to
    // the top before the frame is enlarged.
    Gui.onEdt(() -> {
      sb.setValue(0);
      sb.dispatchEvent(new AdjustmentEvent(sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 0));
      hf.setSize(400, 900);
      return null;
    });
    Gui.await("all entries in the enlarged history", () -> newest(tp));
    Gui.onEdt(() -> {
      hf.setSize(400, 400);
      hf.toFront();
      return null;
    });
    // Entries 30 to 299 bring the count to 300 (the first message plus 299 lines); the last four
    // are single lines of 280 characters.
    for (int i = 30; i < 300; i++)
      call(hf, "addLine", "bob", i < 296 ? "line " + i : "and on ".repeat(40));
    assertTrue(newest(tp), "the long lines followed");
    // Once the history is full the entry count stops growing, so a change in the captured pixels
    // is what shows that the newest line was drawn.
    int[] shown = screen(tp);
    call(hf, "addLine", "bob", "the newest");
    Gui.await("the newest line drawn in the full history", () -> !Arrays.equals(shown, screen(tp)));

    Component mine = av(a, "alice"), twin = av(b, "alice");
    // bob dragging his copy of alice's avatar must leave its x as it was.
    double x0 = (Double) get(twin, "x");
    drag(twin, 0.5, 0);
    assertEquals(x0, get(twin, "x"));
    // a misformatted forbidden zone in the room's perspective: the zones read before stay
    for (Map.Entry<?, ?> e : ((Hashtable<?, ?>) get(get(node(a), "cfg"), "tables")).entrySet())
      if ("forbidden".equals(get(e.getKey(), "name")))
        ((Vector<Object>) e.getValue()).addElement("0.5,0.6");
    // The perspective rereads its tables after the malformed zone is added; the drags below must
    // still work and keep the avatar out of the zones read earlier.
    call(get(get(node(a), "avatars"), "perspective"), "refresh");
    drag(mine, 0, 0.3);
    // A dx of 2 asks for twice the panel width to the right, and the position stops at 1 - w / 5,
    // as asserted below.
    drag(mine, 2, 0);
    // Checked right after the drag events, with no release sent, while the drag is still under
    // way.
    assertFalse(Gui.onEdt(() -> said(a, "alice", "Hello everybody")), "the balloon hidden while dragging");
    Gui.await("the move at bob", () -> get(twin, "x").equals(get(mine, "x")) && get(twin, "z").equals(get(mine, "z"))
        && twin.getBounds().equals(mine.getBounds()));
    double x = (Double) get(mine, "x"), w = (Double) get(mine, "w");
    assertTrue((Double) get(mine, "z") > 1 && Math.abs(x - (1 - w / 5)) < 1e-9, "nearer, at the right edge's limit");
    assertFalse((Boolean) call(get(get(node(a), "avatars"), "perspective"), "intersectsAnyForbidden", call(mine, "getPosition")));
    Gui.await("the balloon back after the drag", () -> said(b, "alice", "Hello everybody"));
    double z = (Double) get(mine, "z");
    // Upward drags totalling 1.4 panel heights: z must fall below its earlier value, yet the
    // avatar's top must not go above the panel's top edge.
    for (double dy : new double[] {-1, -0.2, -0.2})
      drag(mine, 0, dy);
    assertTrue((Double) get(mine, "z") < z && mine.getY() >= 0, "farther, held below the horizon");
  }

  @Test
  void lookMoodAndInfoReachTheOther() throws Exception {
    Applet a = start("alice", "bob"), b = join(1);
    Component mine = av(a, "alice"), twin = av(b, "alice");
    choose(mine, "mirror");
    Gui.await("mirrored", () -> (Boolean) get(twin, "mirrored"));
    // Picks whichever of av1 and av2 is not shown now, so the look always changes.
    choose(mine, look(mine).contains("av1") ? "av2" : "av1");
    Gui.await("the other look", () -> look(twin).equals(look(mine)) && get(twin, "w").equals(get(mine, "w")));
    // The mood command is built from the first field of the second infotable row; for example, a
    // row "x,y" gives "mood,x".
    String row = ((String[]) get(mine, "infotable"))[1];
    choose(mine, "mood," + row.substring(0, row.indexOf(',')));
    Gui.await("the mood", () -> look(twin).equals(look(mine)) && get(twin, "mx").equals(get(mine, "mx")) && get(twin, "my").equals(get(mine, "my")));

    // bob's draft of his own info stays while alice's comes
    choose(av(b, "bob"), "editinfo");
    JFrame bobs = Gui.await("bob's panel", () -> infoPanel(b));
    text(bobs, "draft", false);
    choose(mine, "editinfo");
    text(Gui.await("alice's panel", () -> infoPanel(a)), "I like tea", true);
    Gui.await("alice's info at bob", () -> "I like tea".equals(get(twin, "text")));
    // bob's unsent draft must survive the arrival of alice's info.
    assertEquals("draft", text(bobs, null, false));
    choose(twin, "editinfo");
    // Reopened on alice's avatar, the same panel now holds her avatar as tx and shows her text
    // read-only.
    Gui.await("bob's panel shows alice's info", () -> get(bobs, "tx") == twin && "I like tea".equals(text(bobs, null, false))
        && !((JTextComponent) get(bobs, "jt")).isEditable());
  }

  @Test
  void whispersReachTheChosenLateJoinerGetsTheRoomLeaverGoes() throws Exception {
    Applet a = start("alice", "bob", "carol"), b = join(1);
    choose(av(a, "alice"), "mirror");
    Applet c = join(2);
    // carol joins after the mirror was chosen, so she must be shown the state that was set before
    // her join.
    Gui.await("the room at carol", () -> av(c, "bob") != null && (Boolean) get(av(c, "alice"), "mirrored"));
    assertEquals(get(node(a), "room_config"), get(node(c), "room_config"));
    for (Applet at : new Applet[] {a, b})
      Gui.await("carol's avatar", () -> av(at, "carol") != null);

    // On alice's screen, bob's avatar popup has an item whose command is bob's name; choosing it
    // adds him to the whisper list exactly once.
    choose(av(a, "bob"), "bob");
    Object whisper = get(node(a), "whisper");
    call(whisper, "updateUsers");
    assertEquals(1, ((Vector<?>) call(whisper, "getUsers")).size(), "bob chosen once");
    say(a, "psst", true);
    Gui.await("the whisper at bob", () -> said(b, "alice", "psst"));
    say(a, "to all", false);
    Gui.await("the text at carol", () -> said(c, "alice", "to all"));
    // The whisper went only to bob, so carol has one history entry and bob has two.
    assertEquals(1, history(c));
    Gui.await("both at bob", () -> history(b) == 2);

    say(c, "bye", false);
    Gui.await("carol's balloon", () -> said(a, "carol", "bye"));
    // Kept before carol leaves, so the test can check that her balloon is hidden rather than left
    // on screen.
    Component balloon = balloon(a, "carol");
    // alice's drag hides her own balloon, which must come back once carol is gone.
    drag(av(a, "alice"), 0.1, 0);
    Gui.closeBox(Control.frame(u[2].app(9)));
    for (Applet at : new Applet[] {a, b})
      Gui.await("carol gone", () -> av(at, "carol") == null);
    assertFalse(balloon.isVisible());
    Gui.await("alice's balloon back after her drag", () -> said(a, "alice", "to all"));
  }

  @Test
  void twoUsersOfTheFallbackAgentMeetAndTalk() throws Exception {
    // Loads the fallback agent page on one machine; its two applets are found by their username
    // parameter rather than through join.
    Gui.start("site/c2fake.html", 1);
    Applet ann = fake("ann"), bob = fake("bob");
    for (Applet at : new Applet[] {ann, bob})
      Gui.await("both avatars and the gizmos", () -> av(at, "ann") != null && av(at, "bob") != null && gizmos(at) == 2);
    say(bob, "Hi ann", false);
    Gui.await("bob's balloon at ann", () -> said(ann, "bob", "Hi ann"));
  }

  /** The users logged in; the first starts the chat and sees her avatar and the gizmos. */
  Applet start(String... users) throws Exception {
    names = users;
    u = Control.users(users);
    u[0].startApp("c2");
    return join(0);
  }

  /** User i joins the session (i 0: has started it); every member's screen then shows every member's avatar and the gizmos. */
  Applet join(int i) {
    // Each user after the first waits until exactly one session is visible, hers, and then joins
    // it.
    if (i > 0) {
      Gui.await("the session", () -> u[i].sessions().size() == 1);
      u[i].join();
    }
    apps.addElement(Gui.applet(u[i].machine, "c2.C2"));
    // For join(i), every applet so far must show the avatars of names[0] to names[i] and exactly
    // two gizmos.
    Gui.await("every avatar and the gizmos on every screen", () -> {
      for (Applet at : apps) {
        for (int n = 0; n <= i; n++)
          if (av(at, names[n]) == null)
            return false;
        if (gizmos(at) != 2)
          return false;
      }
      return true;
    });
    return apps.lastElement();
  }

  static Applet fake(String name) {
    // Matches by class name, because the applet's class belongs to another loader, and waits until
    // the applet is active.
    return Gui.await(name, () -> Gui.findAnywhere(Applet.class, a -> a.getClass().getName().equals("c2.C2") && name.equals(a.getParameter("username")) && a.isActive()));
  }

  static Object node(Applet at) {
    return get(at, "cn");
  }

  static Component av(Applet at, String name) {
    // Returns null while the avatar is absent, so callers can poll for it to appear or disappear.
    for (Component c : ((Container) get(node(at), "avatars")).getComponents())
      if (c.getClass().getSimpleName().equals("UserAvatar") && name.equals(get(c, "name")))
        return c;
    return null;
  }

  static int gizmos(Applet at) {
    int n = 0;
    // Only gizmos with a nonzero width are counted, so ones not yet laid out do not count.
    for (Component c : ((Container) get(node(at), "avatars")).getComponents())
      if (c.getClass().getSimpleName().equals("StaticGizmo") && c.getWidth() > 0)
        n++;
    return n;
  }

  static String look(Component av) {
    // The look is the second field of the first image address entry.
    return ((String[][]) get(av, "iaddrs"))[0][1];
  }

  static Component balloon(Applet at, String name) {
    // Balloons are kept in a table keyed by the avatar component they belong to.
    return (Component) ((Hashtable<?, ?>) get(get(node(at), "balloons"), "balloons")).get(av(at, name));
  }

  static boolean said(Applet at, String name, String text) {
    Component b = balloon(at, name);
    return b != null && b.isShowing() && text.equals(get(b, "text"));
  }

  /** The history panel's bottom entry is its newest. */
  static boolean newest(Component tp) {
    // Holds when point equals the index of the last entry; with 300 entries, point must be 299.
    return (Integer) get(tp, "point") == ((Vector<?>) get(tp, "entries")).size() - 1;
  }

  /** What the screen shows of the component. */
  static int[] screen(Component c) {
    Rectangle r = new Rectangle(c.getLocationOnScreen(), c.getSize());
    try {
      // One ARGB int per pixel, row after row, so two captures of the same area can be compared
      // with Arrays.equals.
      return new Robot().createScreenCapture(r).getRGB(0, 0, r.width, r.height, null, 0, r.width);
    } catch (AWTException e) {
      throw new RuntimeException(e);
    }
  }

  static int history(Applet at) {
    Object hf = get(node(at), "hf");
    // Before the first message there is no history frame, which counts as zero entries.
    return hf == null ? 0 : ((Vector<?>) get(get(hf, "tp"), "entries")).size();
  }

  /** The text typed, then Send (or Whisper) pressed. */
  static void say(Applet at, String text, boolean whisper) {
    Object el = get(node(at), "el");
    Gui.onEdt(() -> {
      ((JTextComponent) get(el, "jtf")).setText(text);
      ((AbstractButton) get(el, whisper ? "jbt2" : "jbt1")).doClick();
      return null;
    });
  }

  /** The info panel's text: set (if text is not null) and OK pressed if ok; the text it shows. */
  static String text(JFrame panel, String text, boolean ok) {
    return Gui.onEdt(() -> {
      // A null text keeps what the panel already shows, so the call only reads it.
      if (text != null)
        ((JTextComponent) get(panel, "jt")).setText(text);
      if (ok)
        ((AbstractButton) get(panel, "jb_ok1")).doClick();
      return ((JTextComponent) get(panel, "jt")).getText();
    });
  }

  /** The avatar's popup (a right press on it), then its item with that command. */
  static void choose(Component a, String command) {
    Gui.onEdt(() -> {
      // A right press at the avatar's centre, flagged as a popup trigger.
      a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
          a.getWidth() / 2, a.getHeight() / 2, 1, true, MouseEvent.BUTTON3));
      return null;
    });
    // The popup is identified by its invoker, because other popups may be showing.
    JPopupMenu popup = Gui.await("the popup", () -> Gui.findAnywhere(JPopupMenu.class, p -> p.getInvoker() == a));
    Gui.onEdt(() -> {
      JMenuItem item = item(popup, command);
      // The popup is hidden before the click so that it does not stay open over the next steps.
      popup.setVisible(false);
      item.doClick();
      return null;
    });
  }

  static JMenuItem item(MenuElement m, String command) {
    // Searches depth-first through submenus and returns the first item whose action command
    // matches, or null if none does.
    if (m instanceof JMenuItem && command.equals(((JMenuItem) m).getActionCommand()))
      return (JMenuItem) m;
    for (MenuElement e : m.getSubElements())
      if (item(e, command) != null)
        return item(e, command);
    return null;
  }

  /** The showing info panel of the applet's machine. */
  static JFrame infoPanel(Applet at) {
    // Equal class loaders mean the panel belongs to the same machine as the applet.
    for (Window w : Window.getWindows())
      if (w.getClass().getName().equals("c2.InfoPanel") && w.getClass().getClassLoader() == at.getClass().getClassLoader() && w.isShowing())
        return (JFrame) w;
    return null;
  }

  /** A left press on the avatar's middle, dragged by dx, dy (fractions of the panel) in ten steps. */
  static void drag(Component a, double dx, double dy) {
    Gui.onEdt(() -> {
      // The avatar moves while it is dragged, so each point is recomputed against its current x
      // and y to keep the pointer at the press point plus i tenths of dx and dy in panel pixels.
      // For example, a 600-pixel panel with dx 0.5 and i 10 puts it 300 pixels right of the press;
      // (int) truncates each step.
      int x = a.getWidth() / 2, y = a.getHeight() / 2, ax = a.getX(), ay = a.getY();
      int w = a.getParent().getWidth(), h = a.getParent().getHeight();
      a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
      // No release event is dispatched after the ten drag steps.
      for (int i = 1; i <= 10; i++)
        a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
            ax + x + (int) (dx * w * i / 10) - a.getX(), ay + y + (int) (dy * h * i / 10) - a.getY(), 0, false, MouseEvent.NOBUTTON));
      return null;
    });
  }
}

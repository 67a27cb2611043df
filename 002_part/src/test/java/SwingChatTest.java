import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.BrowserWindow;
import host.Gui;
import host.Machine;

/** The Swing chat without the control application: two chats on one page and a newcomer, all on the fallback agent. */
public class SwingChatTest {
  Applet alice, bob, guest;
  Machine second;

  @AfterEach
  void close() {
    Gui.closeAll();
  }

  /** alice (master) and bob on the two-chat page; with guest, swingchat.html opened on a second machine. */
  void start(boolean withGuest) throws Exception {
    Gui.start("site/swingchat2.html", 1);
    alice = chat("alice");
    bob = chat("bob");
    if (withGuest)
      start2();
    Applet[] all = withGuest ? new Applet[] { alice, bob, guest } : new Applet[] { alice, bob };
    for (Applet a : all)
      Gui.await("lists", () -> list(a).getModel().getSize() == all.length);
  }

  @Test
  void linesNamesLinksCensorHistoryJoinsAndLeaves() throws Exception {
    start(false);
    waits(bob, "bob just joined this sesson !");
    waits(alice, "bob just joined this sesson !");
    say(alice, "hi darn see http://localhost/x");
    String line = "alice : hi ***** see http://localhost/x";
    waits(bob, line);
    JTextPane p = pane(bob);
    int at = p.getText().indexOf(line);
    Gui.onEdt(() -> {
      StyledDocument d = p.getStyledDocument();
      assertNotEquals(java.awt.Color.black, StyleConstants.getForeground(d.getCharacterElement(at).getAttributes()));
      assertTrue(StyleConstants.isUnderline(d.getCharacterElement(p.getText().indexOf("localhost")).getAttributes()));
      assertTrue(p.getToolTipText(mouse(p, at, MouseEvent.MOUSE_MOVED)).matches("\\d+:\\d+:\\d+"));
      return null;
    });
    say(bob, "#waves");
    waits(alice, "bob waves");
    Gui.onEdt(() -> {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("p1 heck\np2"), null);
      return null;
    });
    menu(bob, "Paste");
    waits(alice, "p2");
    assertTrue(text(alice).contains("bob  Pasted:\np1 *****"), text(alice));

    start2();
    waits(guest, "guest just joined this sesson !");
    waits(guest, "p2");
    assertTrue(text(guest).contains(line + " \np1 *****"), text(guest));

    Gui.onEdt(() -> {
      p.dispatchEvent(mouse(p, p.getText().indexOf("localhost") + 2, MouseEvent.MOUSE_CLICKED));
      return null;
    });
    assertEquals("http://localhost", href(Gui.window(second, "BrowserWindow")));
    Gui.window(second, "").close();
    waits(bob, "guest just left this sesson !");
  }

  @Test
  void whisperMuteReplyRingAndSounds() throws Exception {
    start(true);
    menu(alice, "Whisper");
    Gui.onEdt(() -> {
      list(alice).setSelectedValue("bob", false);
      return null;
    });
    say(alice, "secret");
    menu(alice, "Whisper");
    say(alice, "open");
    waits(guest, "alice : open");
    waits(bob, "alice : open");
    assertTrue(text(bob).contains("alice : secret"));
    assertFalse(text(guest).contains("secret"));

    popup(bob, "alice", "Mute");
    say(alice, "noise");
    waits(guest, "alice : noise");
    say(guest, "after");
    waits(bob, "guest : after");
    assertFalse(text(bob).contains("noise"));

    popup(guest, "alice", "Reply to");
    say(guest, "ok");
    waits(alice, "guest reply  to alice : ok");

    menu(alice, "Bell");
    popup(guest, "bob", "Ring");
    Gui.await("bob rung", () -> played(bob) == clip(bob, "ring"));
    popup(guest, null, "Clear Selection");
    popup(guest, null, "Ring");
    Gui.await("alice rung", () -> played(alice) == clip(alice, "ring"));
    say(bob, "## cheer");
    waits(alice, "bob cheers");
    waits(guest, "bob cheers");
    assertSame(clip(alice, "cheer"), played(alice));
    assertSame(clip(guest, "bell"), played(guest));
    menu(alice, "Audio Message");
    Gui.onEdt(() -> {
      ((JComboBox<?>) Gui.find(bob, JComboBox.class, c -> true)).setSelectedItem("ring");
      return null;
    });
    waits(alice, "bob rings you");
    assertSame(clip(alice, "cheer"), played(alice));
  }

  @Test
  void editFontAndFileMenus() throws Exception {
    start(false);
    say(alice, "hello darn");
    waits(bob, "alice : hello *****");
    menu(bob, "Censor Filter");
    say(alice, "darn again");
    waits(bob, "alice : darn again");

    JTextPane p = pane(alice);
    Gui.onEdt(() -> {
      p.select(0, 5);
      return null;
    });
    menu(alice, "Copy");
    assertEquals(text(alice).substring(0, 5), clipboard());
    Gui.onEdt(() -> {
      p.select(6, 9);
      return null;
    });
    key(alice, KeyEvent.VK_D, (char) 4);
    assertEquals(text(alice).substring(6, 9), clipboard());
    Gui.onEdt(() -> {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("pasted line"), null);
      return null;
    });
    key(alice, KeyEvent.VK_V, (char) 22);
    waits(bob, "alice  Pasted:\npasted line");

    JTextField tf = Gui.find(alice, JTextField.class, f -> true);
    Gui.onEdt(() -> {
      tf.setText("draft");
      button(alice, "Pop/Push").doClick();
      assertEquals("", tf.getText());
      button(alice, "Pop/Push").doClick();
      assertEquals("draft", tf.getText());
      return null;
    });

    menu(alice, "22");
    menu(alice, "Monospaced");
    Gui.onEdt(() -> {
      javax.swing.text.AttributeSet at = p.getStyledDocument().getCharacterElement(1).getAttributes();
      assertEquals(22, StyleConstants.getFontSize(at));
      assertEquals("Monospaced", StyleConstants.getFontFamily(at));
      return null;
    });

    File saved = File.createTempFile("chat", ".txt");
    EventQueue.invokeLater(() -> item(alice, "Save to").doClick());
    FileDialog fd = (FileDialog) Gui.await("file dialog", () -> {
      for (Window w : Window.getWindows())
        if (w instanceof FileDialog && w.isShowing())
          return w;
      return null;
    });
    Gui.onEdt(() -> {
      fd.setDirectory(saved.getParent() + File.separator);
      fd.setFile(saved.getName());
      fd.setVisible(false);
      return null;
    });
    Gui.await("saved", () -> {
      try {
        String s = new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        return s.contains("alice : ***** again \n\r") && s.contains("alice  Pasted:");
      } catch (java.io.IOException e) {
        return false;
      }
    });

    menu(alice, "Clear");
    assertEquals("", text(alice));
    saved.delete();
  }

  void start2() throws Exception {
    second = Gui.start("site/swingchat.html", 1).get(0);
    guest = Gui.applet(second, "SwingChat");
  }

  static Applet chat(String name) {
    return Gui.await("chat " + name, () -> {
      for (Window w : Window.getWindows())
        for (Component c : Gui.all(w))
          if (c instanceof Applet && c.isShowing() && name.equals(((Applet) c).getParameter("name")) && get(c, "agent") != null)
            return (Applet) c;
      return null;
    });
  }

  static JTextPane pane(Applet a) { return Gui.find(a, JTextPane.class, p -> true); }

  static String text(Applet a) { return Gui.onEdt(() -> pane(a).getText()); }

  static JList<?> list(Applet a) { return Gui.find(a, JList.class, l -> true); }

  static javax.swing.JButton button(Applet a, String label) {
    return Gui.find(a, javax.swing.JButton.class, b -> label.equals(b.getText()));
  }

  static void waits(Applet a, String s) {
    Gui.await(a.getParameter("name") + " showing " + s, () -> pane(a).getText().contains(s));
  }

  /** Types the line and presses Enter. */
  static void say(Applet a, String line) {
    JTextField tf = Gui.find(a, JTextField.class, f -> true);
    Gui.onEdt(() -> {
      tf.setText(line);
      tf.postActionEvent();
      return null;
    });
  }

  static void key(Applet a, int code, char c) {
    JTextField tf = Gui.find(a, JTextField.class, f -> true);
    Gui.onEdt(() -> {
      tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, c));
      return null;
    });
  }

  static JMenuItem item(Container c, String label) {
    for (Component x : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
      if (x instanceof JMenuItem && label.equals(((JMenuItem) x).getText()))
        return (JMenuItem) x;
      JMenuItem found = x instanceof Container ? item((Container) x, label) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  static void menu(Applet a, String label) {
    Gui.onEdt(() -> {
      item(a, label).doClick();
      return null;
    });
  }

  /** Selects the user (none: no change) and picks the item of the user list's right-button menu. */
  static void popup(Applet a, String user, String label) {
    JList<?> l = list(a);
    Gui.onEdt(() -> {
      if (user != null)
        l.setSelectedValue(user, false);
      l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      for (MouseListener m : l.getMouseListeners())
        if (m instanceof JPopupMenu)
          item((JPopupMenu) m, label).doClick();
      return null;
    });
  }

  static MouseEvent mouse(JTextPane p, int offset, int id) {
    try {
      Point at = p.modelToView2D(offset).getBounds().getLocation();
      return new MouseEvent(p, id, System.currentTimeMillis(), 0, at.x + 2, at.y + 2, 1, false, MouseEvent.BUTTON1);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static String href(BrowserWindow w) {
    return Gui.await("page", () -> (String) ((netscape.javascript.JSObject) w.getMember("location")).getMember("href"));
  }

  static String clipboard() throws Exception {
    return Gui.onEdt(() -> {
      try {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
      } catch (Exception e) {
        return null;
      }
    });
  }

  static Object played(Applet a) { return get(a, "_sound"); }

  static Object clip(Applet a, String label) { return get(((Hashtable<?, ?>) get(a, "sound_hashtable")).get(label), "audio"); }

  static Object get(Object o, String name) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (NoSuchFieldException e) {
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    throw new IllegalArgumentException(name);
  }
}

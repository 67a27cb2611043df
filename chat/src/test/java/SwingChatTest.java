/*
 * Drives the chat applets of two or three users through their Swing components from the test
 * thread, making component changes through Gui.onEdt and polling the shown text with Gui.await
 * until it matches. In each test the first user starts the chat with started() and the others
 * enter with joined(), and close() shuts everyone down afterwards. Helpers find the pane, user
 * list, input field, buttons and menu items inside an applet by type or label, then type lines,
 * press Ctrl keys, click menu and popup items, and read applet fields by name through Control.get
 * to compare sounds by identity.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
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
import host.Control;
import host.Gui;

/** The Swing chat (AT 4) in a session of the control application; two chats on one page on the fallback agent. */
public class SwingChatTest {
  /**
   * The users of the running test, with alice at index 0 starting the chat; the two-chats test
   * does not set it.
   */
  Control[] u;

  @AfterEach
  void close() {
    // JUnit runs this after every test, even a failed one, so the next test starts without this
    // one's users.
    Control.closeAll();
  }

  @Test
  void linesNamesLinksCensorHistoryJoinsAndLeaves() throws Exception {
    u = Control.users("alice", "bob");
    Applet alice = started(), bob = joined(u[1]);
    say(alice, "hi darn see http://localhost/x");
    // With the censor filter on by default, "darn" shows as "*****" and the link text stays as
    // typed.
    String line = "alice : hi ***** see http://localhost/x";
    // A finished line ends in a space before its newline, which the full-history assert at the end
    // also expects.
    waits(bob, line + " \n");
    waits(alice, "bob just joined this sesson !");
    JTextPane p = pane(bob);
    // Offset of the line's start in bob's pane, where the sender's colour and the time tool tip
    // are checked.
    int at = p.getText().indexOf(line);
    // The chat ends a line by making its pane read-only, which rebuilds the pane's views off the event thread:
    // the line is measured once the pane is read-only and its new views are laid out.
    Gui.await("bob's line laid out", () -> {
      // Both events are rebuilt on each poll because mouse() gives null until the pane can place
      // the offset; the click lands two characters into "localhost", inside the link.
      MouseEvent moved = mouse(p, at, MouseEvent.MOUSE_MOVED), click = mouse(p, p.getText().indexOf("localhost") + 2, MouseEvent.MOUSE_CLICKED);
      if (p.isEditable() || moved == null || click == null)
        return null;
      StyledDocument d = p.getStyledDocument();
      // The line is coloured other than black, and the link text is underlined.
      assertNotEquals(java.awt.Color.black, StyleConstants.getForeground(d.getCharacterElement(at).getAttributes()));
      assertTrue(StyleConstants.isUnderline(d.getCharacterElement(p.getText().indexOf("localhost")).getAttributes()));
      // The tool tip at the line is a time stamp such as 12:05:09, three digit groups joined by
      // colons.
      assertTrue(p.getToolTipText(moved).matches("\\d+:\\d+:\\d+"));
      // Clicking the link opens its page; the next wait checks it at both users' browser windows.
      p.dispatchEvent(click);
      return true;
    });
    BrowserWindow wb = Gui.window(u[1].machine, "BrowserWindow"), wa = Gui.window(u[0].machine, "BrowserWindow");
    Gui.await("the link's page at both", () -> Gui.href(wb).equals("http://localhost") && Gui.href(wa).equals("http://localhost"));
    // A line starting with # is an action: "#waves" reaches alice as "bob waves".
    say(bob, "#waves");
    waits(alice, "bob waves");
    Gui.onEdt(() -> {
      // Two lines go on the clipboard for the Paste menu item, which sends them under a "Pasted:"
      // heading.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("p1 heck\np2"), null);
      return null;
    });
    menu(bob, "Paste");
    waits(alice, "p2");
    // Pasted text is censored too: "heck" arrives as "*****".
    assertTrue(text(alice).contains("bob  Pasted:\np1 *****"), text(alice));

    u[1].session(0, 1, false);
    // After leaving, bob joins again and his new pane receives the session's history: his join
    // notice, alice's line, and the pasted lines as plain lines without their heading.
    u[1].tool("Local close");
    waits(alice, "bob just left this sesson !");
    bob = joined(u[1]);
    waits(bob, "p2");
    assertEquals("bob just joined this sesson !\n" + line + " \np1 ***** \np2 \n", text(bob));
  }

  @Test
  void whisperMuteReplyRingAndSounds() throws Exception {
    u = Control.users("alice", "bob", "carol");
    Applet alice = started(), bob = joined(u[1]), carol = joined(u[2]);
    // Whisper is toggled on, so the next line goes to the user selected in the list, bob; picking
    // it again turns it off and "open" reaches everyone.
    menu(alice, "Whisper");
    Gui.onEdt(() -> {
      list(alice).setSelectedValue("bob", false);
      return null;
    });
    say(alice, "secret");
    menu(alice, "Whisper");
    say(alice, "open");
    waits(carol, "alice : open");
    waits(bob, "alice : open");
    // The secret line went out before the open one, so once bob shows the open line his pane can
    // be checked for it.
    assertTrue(text(bob).contains("alice : secret"));
    assertFalse(text(carol).contains("secret"));

    // Muting alice at bob hides her later lines from him; carol's later line is awaited first, so
    // "noise" would already be shown if it had reached bob's pane.
    popup(bob, "alice", "Mute");
    say(alice, "noise");
    waits(carol, "alice : noise");
    say(carol, "after");
    waits(bob, "carol : after");
    assertFalse(text(bob).contains("noise"));

    popup(carol, "alice", "Reply to");
    say(carol, "ok");
    // Reply to addresses carol's line to alice, shown with two spaces as "carol reply  to alice :
    // ok".
    waits(alice, "carol reply  to alice : ok");

    menu(alice, "Bell");
    popup(carol, "bob", "Ring");
    // played() and clip() are compared by identity: the sound an applet last played against the
    // audio stored under a label in its sound table.
    Gui.await("bob rung", () -> played(bob) == clip(bob, "ring"));
    popup(carol, null, "Clear Selection");
    // With the selection cleared, Ring still reaches alice.
    popup(carol, null, "Ring");
    Gui.await("alice rung", () -> played(alice) == clip(alice, "ring"));
    // "## cheer" shows as "bob cheers"; alice, who picked Bell, plays the cheer clip while carol
    // plays the bell clip.
    say(bob, "## cheer");
    waits(alice, "bob cheers");
    waits(carol, "bob cheers");
    assertSame(clip(alice, "cheer"), played(alice));
    assertSame(clip(carol, "bell"), played(carol));
    menu(alice, "Audio Message");
    Gui.onEdt(() -> {
      ((JComboBox<?>) Gui.find(bob, JComboBox.class, c -> true)).setSelectedItem("ring");
      return null;
    });
    waits(alice, "bob rings you");
    // After alice picked Audio Message, bob's ring is announced as text but alice's last played
    // sound is still the cheer clip.
    assertSame(clip(alice, "cheer"), played(alice));
  }

  @Test
  void editFontAndFileMenus() throws Exception {
    u = Control.users("alice", "bob");
    Applet alice = started(), bob = joined(u[1]);
    say(alice, "hello darn");
    waits(bob, "alice : hello *****");
    // Censor Filter at bob turns filtering off for him, so alice's next "darn" reaches him
    // uncensored.
    menu(bob, "Censor Filter");
    say(alice, "darn again");
    waits(bob, "alice : darn again");

    JTextPane p = pane(alice);
    Gui.onEdt(() -> {
      p.select(0, 5);
      return null;
    });
    // Copy puts the pane's selection on the system clipboard, compared with the same substring of
    // the pane.
    menu(alice, "Copy");
    assertEquals(text(alice).substring(0, 5), clipboard());
    Gui.onEdt(() -> {
      p.select(6, 9);
      return null;
    });
    // Ctrl+D copies the selection like Copy; Ctrl+C below does the same.
    key(alice, KeyEvent.VK_D);
    assertEquals(text(alice).substring(6, 9), clipboard());
    Gui.onEdt(() -> {
      p.select(1, 4);
      return null;
    });
    key(alice, KeyEvent.VK_C);
    assertEquals(text(alice).substring(1, 4), clipboard());
    Gui.onEdt(() -> {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("pasted line"), null);
      return null;
    });
    // Ctrl+V sends the clipboard as a pasted message, shown at bob under alice's "Pasted:"
    // heading.
    key(alice, KeyEvent.VK_V);
    waits(bob, "alice  Pasted:\npasted line");

    JTextField tf = Gui.find(alice, JTextField.class, f -> true);
    Gui.onEdt(() -> {
      tf.setText("draft");
      // Pop/Push stashes the draft and empties the field on its first click, and brings the draft
      // back on the second.
      button(alice, "Pop/Push").doClick();
      assertEquals("", tf.getText());
      button(alice, "Pop/Push").doClick();
      assertEquals("draft", tf.getText());
      return null;
    });

    menu(alice, "22");
    menu(alice, "Monospaced");
    Gui.onEdt(() -> {
      // Offset 1 lies in the first line, so the size and family menus restyled existing text.
      javax.swing.text.AttributeSet at = p.getStyledDocument().getCharacterElement(1).getAttributes();
      assertEquals(22, StyleConstants.getFontSize(at));
      assertEquals("Monospaced", StyleConstants.getFontFamily(at));
      return null;
    });

    File saved = File.createTempFile("chat", ".txt");
    // Clicked later because Save to shows a modal FileDialog, which blocks its caller until
    // hidden.
    Gui.clickLater(item(alice, "Save to"));
    FileDialog fd = (FileDialog) Gui.await("file dialog", () -> {
      for (Window w : Window.getWindows())
        if (w instanceof FileDialog && w.isShowing())
          return w;
      return null;
    });
    Gui.onEdt(() -> {
      fd.setDirectory(saved.getParent() + File.separator);
      fd.setFile(saved.getName());
      // Hiding the dialog ends its modal show, with this directory and file as the choice.
      fd.setVisible(false);
      return null;
    });
    Gui.await("saved", () -> {
      try {
        // The log is read as ISO-8859-1; its lines end in "\n\r", and the await retries on an
        // IOException or until both texts are in the file.
        String s = new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        return s.contains("alice : hello ***** \n\r") && s.contains("pasted line");
      } catch (java.io.IOException e) {
        return false;
      }
    });

    menu(alice, "Clear");
    assertEquals("", text(alice));
    saved.delete();
  }

  @Test
  void twoChatsOnOnePageTalkThroughTheFallbackAgent() throws Exception {
    // site/swingchat2.html holds two SwingChat applets; the second is found by its applet name
    // "bob" through the first's AppletContext.
    Applet alice = Gui.applet(Gui.start("site/swingchat2.html", 1).get(0), "SwingChat"), bob = alice.getAppletContext().getApplet("bob");
    waits(alice, "bob just joined this sesson !");
    say(bob, "hi");
    waits(alice, "bob : hi");
  }

  /** alice starts a Swing chat from her control application: her chat. */
  Applet started() {
    u[0].startApp("swchat");
    return Gui.applet(u[0].machine, "SwingChat");
  }

  /** The user joins alice's chat session (her option: always approved): his chat, once a member (announced). */
  Applet joined(Control c) {
    // Waits until alice's session is the only one listed, so join() has exactly one to take.
    Gui.await("the session listed", () -> c.sessions().size() == 1);
    c.join();
    // c.app(4) checks that the Swing chat, AT 4, is running at this user.
    Gui.await("the chat", () -> c.app(4));
    Applet a = Gui.applet(c.machine, "SwingChat");
    waits(a, Control.get(a, "myname") + " just joined this sesson !");
    return a;
  }

  /**
   * The first component of each type found in the applet is taken as its pane, user list or input
   * field.
   */
  static JTextPane pane(Applet a) { return Gui.find(a, JTextPane.class, p -> true); }

  /**
   * Swing text is read on the event thread through Gui.onEdt.
   */
  static String text(Applet a) { return Gui.onEdt(() -> pane(a).getText()); }

  static JList<?> list(Applet a) { return Gui.find(a, JList.class, l -> true); }

  static javax.swing.JButton button(Applet a, String label) {
    return Gui.find(a, javax.swing.JButton.class, b -> label.equals(b.getText()));
  }

  static void waits(Applet a, String s) {
    Gui.await(Control.get(a, "myname") + " showing " + s, () -> pane(a).getText().contains(s));
  }

  /** Types the line and presses Enter. */
  static void say(Applet a, String line) {
    JTextField tf = Gui.find(a, JTextField.class, f -> true);
    Gui.onEdt(() -> {
      tf.setText(line);
      // postActionEvent notifies the field's action listeners, as pressing Enter would.
      tf.postActionEvent();
      return null;
    });
  }

  /** Ctrl and the letter's key pressed in the input field. */
  static void key(Applet a, int code) {
    JTextField tf = Gui.find(a, JTextField.class, f -> true);
    Gui.onEdt(() -> {
      // The key char is the letter's control character: for VK_D, 68 - 64 = 4, Ctrl-D.
      tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, (char) (code - 64)));
      return null;
    });
  }

  static JMenuItem item(Container c, String label) {
    // A JMenu keeps its items in its popup, so its menu components are searched instead of its
    // children; the search is depth first, returns the first item with the label, or null.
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
      // An unknown label makes item give null and doClick throw on the event thread.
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
      // A right-button press with the popup-trigger flag at (5,5); the popup is then found among
      // the list's mouse listeners and its item clicked directly, without showing it.
      l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      for (MouseListener m : l.getMouseListeners())
        if (m instanceof JPopupMenu)
          item((JPopupMenu) m, label).doClick();
      return null;
    });
  }

  /** A mouse event at the offset's place in the pane, or null while the pane's views are not laid out. */
  static MouseEvent mouse(JTextPane p, int offset, int id) {
    try {
      // The event goes 2 pixels right and down of the offset's rectangle corner, so it lands
      // inside the character; a checked exception is rethrown unchecked.
      java.awt.geom.Rectangle2D at = p.modelToView2D(offset);
      return at == null ? null : new MouseEvent(p, id, System.currentTimeMillis(), 0, (int) at.getX() + 2, (int) at.getY() + 2, 1, false, MouseEvent.BUTTON1);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static String clipboard() throws Exception {
    return Gui.onEdt(() -> {
      try {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
      } catch (Exception e) {
        // Any failure reading the clipboard, such as no string on it, gives null, which fails the
        // caller's equality assert.
        return null;
      }
    });
  }

  /**
   * The sound object the applet last played, read from its _sound field.
   */
  static Object played(Applet a) { return Control.get(a, "_sound"); }

  /**
   * The audio field of the sound table's entry for the label, compared by identity with played().
   */
  static Object clip(Applet a, String label) { return Control.get(((Hashtable<?, ?>) Control.get(a, "sound_hashtable")).get(label), "audio"); }
}

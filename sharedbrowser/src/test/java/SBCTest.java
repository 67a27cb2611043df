/*
 * Drives the host package's browser through a shared-browsing session and checks one window whose
 * location cannot be read. The first test has alice move through links and frames, then bob joins
 * and must match her pages, then bob takes master and alice must follow him. The second test runs
 * getMainURL on its own thread against an Unreadable window that it switches between states. The
 * helpers find frames through the JavaScript window model or by window title, and click links with
 * synthetic mouse events.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static host.Gui.href;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Objects;

import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Control;
import host.Gui;
import host.Machine;
import netscape.javascript.JSObject;

class SBCTest {
  @AfterEach
  void close() {
    Control.closeAll();
  }

  @Test
  void sharedWindowsFollowTheMaster() throws Exception {
    Control[] u = Control.users("alice", "bob");
    Control a = u[0], b = u[1];
    a.startApp("sbc");
    JSObject wa = Gui.window(a.machine, "1");
    Gui.await("alice's shared window", () -> href(wa).endsWith("/default.html"));
    String base = href(wa).replace("default.html", "");
    Object sa = Gui.applet(a.machine, "SBC");
    Gui.await("the first participant master", () -> Control.get(sa, "master").equals(true));
    click(a.machine, "default.html", "frames.html");
    Gui.await("alice's frames", () -> href(frame(wa, "main")).equals(base + "one.html"));
    click(a.machine, "menu.html", "two.html");
    // Checks the applet's own record under thread.frames, so bob joins only after alice's move to
    // two.html is stored there, not merely shown.
    Gui.await("alice's main frame sent", () -> Objects.equals(((Map<?, ?>) Control.get(Control.get(sa, "thread"), "frames")).get("main"), base + "two.html"));

    b.join();
    JSObject wb = Gui.window(b.machine, "1");
    Gui.await("the newcomer's window at the current page and frames", () -> href(wb).equals(base + "frames.html")
        && href(frame(wb, "main")).equals(base + "two.html"));
    click(a.machine, "menu.html", "one.html");
    Gui.await("the follower's main frame", () -> href(frame(wb, "main")).equals(base + "one.html"));
    assertEquals(base + "menu.html", href(frame(wb, "menu")));
    // Any text field matches; the first one found in alice's frameset window is taken as its
    // address bar.
    JTextField address = Gui.find(frame(a.machine, "frames.html"), JTextField.class, x -> true);
    // Runs on the event thread as a user's entry would, and navigates alice's top window, not a
    // frame.
    Gui.onEdt(() -> {
      address.setText(base + "one.html");
      address.postActionEvent();
      return null;
    });
    Gui.await("the follower's window", () -> href(wb).equals(base + "one.html"));

    b.session(0, 1, false);
    b.tool("Become master");
    Object sb = Gui.applet(b.machine, "SBC");
    Gui.await("bob's browser master", () -> Control.get(sb, "master").equals(true) && Control.get(sa, "master").equals(false));
    click(b.machine, "one.html", "default.html");
    Gui.await("alice follows bob", () -> href(wa).equals(base + "default.html"));
    // Closing the master's window is expected to bring back a window named contents1 at the same
    // page.
    Gui.closeBox(frame(b.machine, "default.html"));
    JSObject reopened = Gui.window(b.machine, "contents1");
    Gui.await("the master's window reopened", () -> href(reopened).equals(base + "default.html"));
  }

  @Test
  void anUnreadableWindowIsReadAgainAPollLaterAndAClosedOneGivesTheLastPage() throws Exception {
    Unreadable w = new Unreadable();
    MT poll = new MT(w, null);
    w.readable = false;
    String[] url = new String[1];
    Thread t = new Thread(() -> url[0] = poll.getMainURL());
    t.start();
    // While location throws, at most two failed reads may be counted in 1.5 s, so retries must be
    // spaced out.
    Thread.sleep(1500);
    assertTrue(w.reads <= 2, w.reads + " reads in 1.5 s");
    w.readable = true;
    // The timeout keeps a stuck reader from hanging the test; url[0] then stays null and the
    // assertion fails.
    t.join(3000);
    assertEquals("http://host/page.html", url[0]);

    w.readable = false;
    w.closed = true;
    poll.mainURL = "http://host/last.html";
    t = new Thread(() -> url[0] = poll.getMainURL());
    t.start();
    t.join(3000);
    assertEquals("http://host/last.html", url[0]);
  }

  /** A window whose location can't be read (closed, or a page of another domain) until it is readable. */
  static class Unreadable extends JSObject {
    /**
     * Volatile because the test thread changes the flags while the reader thread reads them and
     * counts.
     */
    volatile boolean readable = true, closed;
    volatile int reads;

    public Object getMember(String name) {
      if (name.equals("location") && !readable) {
        reads++;
        throw new IllegalStateException("location unreadable");
      }
      return name.equals("closed") ? closed : name.equals("location") ? this : "http://host/page.html";
    }

    public void setMember(String name, Object value) {}

    public Object getSlot(int index) { return null; }

    public Object call(String function, Object[] args) { return null; }

    public Object eval(String script) { return null; }
  }

  /**
   * Walks frames as a script would: length arrives as a Double, each slot is a frame, and the
   * first frame with the name wins.
   */
  static JSObject frame(JSObject w, String name) {
    JSObject frames = (JSObject) w.getMember("frames");
    for (int i = 0; i < ((Double) frames.getMember("length")).intValue(); i++)
      if (name.equals(((JSObject) frames.getSlot(i)).getMember("name")))
        return (JSObject) frames.getSlot(i);
    return null;
  }

  /** The user's browser window showing the page. */
  static Frame frame(Machine user, String page) {
    return Gui.await("a window showing " + page, () -> {
      for (Frame f : Frame.getFrames())
        if (f.isShowing() && f.getTitle().startsWith("[user " + user.number + "] 1 - ") && f.getTitle().endsWith(page))
          return f;
      return null;
    });
  }

  /** A click on the link to target in the user's pane showing page. */
  static void click(Machine user, String page, String target) {
    JEditorPane pane = Gui.await("the pane of " + page, () -> {
      for (Frame f : Frame.getFrames())
        if (f.getTitle().startsWith("[user " + user.number + "] "))
          for (Component c : Gui.all(f))
            if (c instanceof JEditorPane && c.isShowing() && String.valueOf(((JEditorPane) c).getPage()).endsWith(page))
              return (JEditorPane) c;
      return null;
    });
    Rectangle r = Gui.await("the link to " + target, () -> {
      try {
        // Offset +1 puts the point inside the link text; an exception, such as a document not yet
        // loaded, gives null.
        for (HTMLDocument.Iterator i = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A); i.isValid(); i.next())
          if (target.equals(((AttributeSet) i.getAttributes()).getAttribute(HTML.Attribute.HREF)))
            return pane.modelToView(i.getStartOffset() + 1);
      } catch (Exception e) {
      }
      return null;
    });
    Gui.onEdt(() -> {
      // A click near the link's left edge at mid-height; a non-editable JEditorPane turns a click
      // on a link into an activated hyperlink event.
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
          r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      return null;
    });
  }
}

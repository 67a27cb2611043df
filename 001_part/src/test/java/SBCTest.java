import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;
import host.Inbox;
import host.Machine;
import netscape.javascript.JSObject;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.CAppAnswerEventMessage;

class SBCTest {
  /** The shared browser as the host would join it to a session: its type-31 messages reach the others' receive(). */
  public static class Peer extends SBC {
    static final Vector<Peer> peers = new Vector<>();
    static final Vector<String> sent = new Vector<>();
    final Inbox inbox = new Inbox();

    public Peer() {
      peers.addElement(this);
    }

    public void send(AppEventMessage m) {
      if (m.getType() == 30)
        return;
      sent.addElement(new String(m.getData(), StandardCharsets.ISO_8859_1));
      for (Peer p : peers)
        if (p != this)
          p.inbox.post(() -> p.receive(m));
    }
  }

  @AfterEach
  void close() {
    Gui.closeAll();
  }

  @Test
  void followersGoWhereTheMasterGoes() throws Exception {
    Files.writeString(Path.of("001_part/target/peer.html"),
        "<applet code=\"SBCTest$Peer\" codebase=\"classes/\" width=\"250\" height=\"60\"></applet>");
    URL page = new File("001_part/target/peer.html").toURI().toURL();
    Vector<Machine> m = Gui.start("001_part/target/classes/one.html", 2);
    for (Machine u : m)
      u.open(page, "app_7_" + u.number, null, null);
    Peer a = (Peer) Gui.applet(m.get(0), "Peer"), b = (Peer) Gui.applet(m.get(1), "Peer");
    JSObject wa = Gui.window(m.get(0), "7"), wb = Gui.window(m.get(1), "7");
    String base = new URL(page, "classes/").toString();
    a.receive(new CAppAnswerEventMessage(new byte[] {1, 10}));
    b.receive(new CAppAnswerEventMessage(new byte[] {1, 11}));
    Gui.await("the first poll", () -> Peer.sent.contains("7 " + base + "default.html"));

    click(m.get(0), "default.html", "frames.html");
    Gui.await("the follower's frames", () -> href(frame(wb, "main")).equals(base + "one.html"));
    assertEquals(base + "frames.html", href(wb));
    click(m.get(0), "menu.html", "two.html");
    Gui.await("the follower's main frame", () -> href(frame(wb, "main")).equals(base + "two.html"));
    assertEquals(base + "menu.html", href(frame(wb, "menu")));

    JTextField address = Gui.find(frame(m.get(0), "frames.html"), JTextField.class, x -> true);
    Gui.onEdt(() -> {
      address.setText(base + "one.html");
      address.postActionEvent();
      return null;
    });
    Gui.await("the follower's window", () -> href(wb).equals(base + "one.html"));
    assertEquals("[7 " + base + "default.html, 7 " + base + "frames.html, menu " + base + "menu.html, main " + base
        + "one.html, main " + base + "two.html, 7 " + base + "one.html]", Peer.sent.toString());

    a.receive(new CAppAnswerEventMessage(new byte[] {5, 1, 'a', 1, 'b'}));
    Gui.await("the page resent to a newcomer", () -> Peer.sent.size() == 7);
    assertEquals("7 " + base + "one.html", Peer.sent.lastElement());
    Gui.closeBox(frame(m.get(0), "one.html"));
    JSObject reopened = Gui.window(m.get(0), "contents7");
    Gui.await("the master's window reopened", () -> href(reopened).equals(base + "one.html"));
  }

  static String href(JSObject w) {
    return w == null ? "" : String.valueOf(((JSObject) w.getMember("location")).getMember("href"));
  }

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
        if (f.isShowing() && f.getTitle().startsWith("[user " + user.number + "] 7 - ") && f.getTitle().endsWith(page))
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
        for (HTMLDocument.Iterator i = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A); i.isValid(); i.next())
          if (target.equals(((AttributeSet) i.getAttributes()).getAttribute(HTML.Attribute.HREF)))
            return pane.modelToView(i.getStartOffset() + 1);
      } catch (Exception e) {
      }
      return null;
    });
    Gui.onEdt(() -> {
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
          r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      return null;
    });
  }
}

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;
import host.Machine;

/** The socket chat: ChatServer run as its own program (working folder: a temp dir), ChatApplet's client windows. */
public class SocketChatTest {
  static final Vector<Object> clients = new Vector<>(); // shown clients stay referenced: their finalize exits
  Process server;

  @AfterEach
  void stop() throws Exception {
    Gui.closeAll();
    if (server != null)
      server.destroy();
    server.waitFor();
  }

  Process server(File dir) throws Exception {
    String java = System.getProperty("java.home") + "/bin/java";
    Process p = new ProcessBuilder(java, "-cp", new File("002_part/target/classes").getAbsolutePath(), "ChatServer").directory(dir).inheritIO().start();
    Gui.await("server up", () -> {
      try (Socket s = new Socket("localhost", 6666)) {
        return true; // a connection that never logs in
      } catch (Exception e) {
        return false;
      }
    });
    return p;
  }

  static String login(Socket s, String kind, String user, String password) throws Exception {
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    out.writeUTF(kind);
    out.writeUTF(user);
    out.writeUTF(password);
    return new DataInputStream(s.getInputStream()).readUTF();
  }

  @Test
  void serverAccountsAndLogins() throws Exception {
    File dir = Files.createTempDirectory("chatserver").toFile();
    server = server(dir);
    Socket ann = new Socket("localhost", 6666), other = new Socket("localhost", 6666);
    assertEquals("passed", login(ann, "new", "ann", "pw"));
    DataInputStream in = new DataInputStream(ann.getInputStream());
    assertEquals("userID|ann|logged in", in.readUTF());
    assertEquals("ann|", in.readUTF());
    assertEquals("ID exist", login(other, "new", "ann", "x"));
    assertEquals("userID exist", login(other, "old", "ann", "pw"));
    assertEquals("userID failed", login(other, "old", "bob", "pw"));
    new DataOutputStream(ann.getOutputStream()).writeUTF("quit");
    File data = new File(dir, "client.dat");
    Gui.await("accounts saved", () -> data.length() > 0);
    server.destroy();
    server.waitFor();

    server = server(dir);
    Socket again = new Socket("localhost", 6666);
    assertEquals("password failed", login(again, "old", "ann", "bad"));
    assertEquals("passed", login(again, "old", "ann", "pw"));
    again.close();
    other.close();
    ann.close();
  }

  @Test
  void appletClientsSignUpSendListAndLeave() throws Exception {
    server = server(Files.createTempDirectory("chatserver").toFile());
    Vector<Machine> m = Gui.start("site/socketchat.html", 2);
    Frame a = client(m.get(0)), b = client(m.get(1));
    enter(a, "New User", "ann", "pw", "pw");
    Gui.await("ann alone", () -> Gui.shows(a, "ann logged in") && Gui.shows(a, "There are 1 Users:\nann"));
    enter(b, "New User", "ben", "pw", "pw");
    Gui.await("both listed", () -> Gui.shows(a, "There are 2 Users:\nann\nben") && Gui.shows(b, "ben logged in"));

    TextComponent message = (TextComponent) Gui.find(a, TextComponent.class, t -> t.isEditable());
    Gui.onEdt(() -> {
      message.setText("hello");
      return null;
    });
    Gui.click(Gui.button(a, "Send"));
    Gui.await("message shown", () -> Gui.shows(b, "ann: hello") && Gui.shows(b, "You got new message from ann"));
    assertTrue(Gui.shows(a, "ann: hello"));

    Gui.click(Gui.button(b, "Exit"));
    Gui.await("ben gone", () -> Gui.shows(a, "ben logged off") && Gui.shows(a, "There are 1 Users:"));
    assertFalse(b.isShowing());
    Frame b2 = client(m.get(1));
    enter(b2, "Registered User", "ben", "pw");
    Gui.await("ben back", () -> Gui.shows(b2, "There are 2 Users:\nann\nben") && Gui.shows(a, "ben logged in"));

    Gui.click(Gui.button(a, "Quit and Delete"));
    Gui.await("ann deleted", () -> Gui.shows(b2, "ann logged off") && Gui.shows(b2, "There are 1 Users:\nben"));
    assertFalse(a.isShowing());
    Frame a2 = client(m.get(0));
    enter(a2, "Registered User", "ann", "pw");
    Window box = owned(a2, "OK");
    assertTrue(Gui.shows(box, "Cannot find the user name ann"));
    later(Gui.button(box, "OK"));
  }

  /** A click on the applet's button opens a client window. */
  static Frame client(Machine m) {
    Applet applet = Gui.applet(m, "ChatApplet");
    Gui.click(Gui.button(applet, "New a applet to enter chat"));
    Frame f = (Frame) SwingChatTest.get(applet, "client");
    clients.addElement(f);
    return f;
  }

  /** Connect, the kind of user, the fields filled in order, OK. */
  static void enter(Frame client, String kind, String... fields) {
    later(Gui.button(client, "Connect"));
    later(Gui.button(owned(client, kind), kind));
    Window box = owned(client, "OK");
    Gui.onEdt(() -> {
      int i = 0;
      for (java.awt.Component c : Gui.all(box))
        if (c instanceof TextField)
          ((TextField) c).setText(fields[i++]);
      return null;
    });
    later(Gui.button(box, "OK"));
  }

  /** The showing dialog of the client that has that button. */
  static Window owned(Frame client, String button) {
    return Gui.await("dialog with " + button, () -> {
      for (Window w : client.getOwnedWindows())
        if (w.isShowing() && Gui.find(w, Button.class, x -> button.equals(x.getLabel())) != null)
          return w;
      return null;
    });
  }

  /** A click on a button that opens a modal dialog, so it is not waited for. */
  static void later(Button b) {
    EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
  }
}

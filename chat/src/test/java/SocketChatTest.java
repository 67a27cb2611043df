import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Control;
import host.Gui;

/** The socket chat from the control application: the Chat Server program (AT 6, run in site/), ChatApplet's client windows (AT 5). */
public class SocketChatTest {
  static final File data = new File("site/client.dat");
  final Vector<Process> servers = new Vector<>();

  @AfterEach
  void stop() throws Exception {
    Control.closeAll();
    System.gc(); // the closed clients' collection leaves the host running
    System.runFinalization();
    for (Process p : servers)
      p.destroy();
    for (Process p : servers)
      p.waitFor();
    data.delete();
  }

  /** The user starts the Chat Server program from the control application; it is up once it accepts. */
  void server(Control c) {
    c.startApp("chatsrv");
    servers.addElement(Gui.await("the server program", () -> c.program(6)));
    Gui.await("server up", () -> {
      try (Socket s = new Socket("localhost", 6666)) {
        return true; // a connection that never logs in
      } catch (Exception e) {
        return false;
      }
    });
  }

  static String login(Socket s, String kind, String user, String password) throws Exception {
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    out.writeUTF(kind);
    out.writeUTF(user);
    out.writeUTF(password);
    return new DataInputStream(s.getInputStream()).readUTF();
  }

  @Test
  void serverProgramAccountsLoginsAndRestart() throws Exception {
    data.delete();
    Control[] u = Control.users("alice", "bob");
    server(u[0]);
    Socket ann = new Socket("localhost", 6666), other = new Socket("localhost", 6666);
    assertEquals("passed", login(ann, "new", "ann", "pw"));
    DataInputStream in = new DataInputStream(ann.getInputStream());
    assertEquals("userID|ann|logged in", in.readUTF());
    assertEquals("ann|", in.readUTF());
    assertEquals("ID exist", login(other, "new", "ann", "x"));
    assertEquals("userID exist", login(other, "old", "ann", "pw"));
    assertEquals("userID failed", login(other, "old", "bob", "pw"));
    new DataOutputStream(ann.getOutputStream()).writeUTF("quit");
    Gui.await("accounts saved", () -> data.length() > 0);
    assertEquals("passed", login(other, "new", "ben", "pw")); // still online when the server is closed
    u[0].session(0, 1, false);
    u[0].tool("Local close");
    assertTrue(servers.get(0).waitFor(30, TimeUnit.SECONDS));
    assertFalse(new String(Files.readAllBytes(data.toPath()), "ISO-8859-1").contains("\0\2pw"), "no password in plain text");

    server(u[1]);
    Socket again = new Socket("localhost", 6666), ben = new Socket("localhost", 6666), cid = new Socket("localhost", 6666);
    assertEquals("password failed", login(again, "old", "ann", "bad"));
    assertEquals("passed", login(again, "old", "ann", "pw"));
    new DataInputStream(again.getInputStream()).readUTF(); // her join seen: first in the list, then ben, then cid
    assertEquals("passed", login(ben, "old", "ben", "pw"));
    new DataInputStream(ben.getInputStream()).readUTF();
    assertEquals("passed", login(cid, "new", "cid", "pw"));
    DataInputStream toCid = new DataInputStream(cid.getInputStream());
    toCid.readUTF();
    cid.setSoTimeout(30000);
    again.setSoLinger(true, 0);
    again.close(); // her connection drops: the server's next send to her fails
    DataOutputStream fromBen = new DataOutputStream(ben.getOutputStream());
    fromBen.writeUTF("message");
    fromBen.writeUTF("hi");
    while (!toCid.readUTF().equals("ben: hi")) // cid, last in the list, moves to ann's place as she is removed
      ;
    data.delete();
    assertTrue(data.mkdir()); // client.dat cannot be written any more
    fromBen.writeUTF("quit");
    while (!toCid.readUTF().equals("userID|ben|logged off"))
      ;
    new DataOutputStream(cid.getOutputStream()).writeUTF("quit");
    while (toCid.read() != -1) // the last one out: the server ends his connection though it cannot save
      ;
    cid.close();
    ben.close();
    other.close();
    ann.close();
  }

  @Test
  void appletClientsSignUpSendListAndLeave() throws Exception {
    data.delete();
    Control[] u = Control.users("alice", "bob");
    Frame none = client(u[0]); // no server yet
    assertTrue(Gui.shows(none, "Cannot reach the chat server") && !Gui.button(none, "Connect").isEnabled());
    Gui.click(Gui.button(none, "Exit"));
    server(u[0]);
    Frame a = client(u[0]), b = client(u[1]);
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
    assertEquals(b.getWidth() - b.getInsets().left - b.getInsets().right, ((Component) Control.get(b, "statusLabel")).getWidth(), "the status line as wide as the window");

    Gui.click(Gui.button(b, "Exit"));
    Gui.await("ben gone", () -> Gui.shows(a, "ben logged off") && Gui.shows(a, "There are 1 Users:"));
    assertFalse(b.isShowing());
    Frame b2 = client(u[1]);
    enter(b2, "Registered User", "ben", "pw");
    Gui.await("ben back", () -> Gui.shows(b2, "There are 2 Users:\nann\nben") && Gui.shows(a, "ben logged in"));

    Gui.click(Gui.button(a, "Quit and Delete"));
    Gui.await("ann deleted", () -> Gui.shows(b2, "ann logged off") && Gui.shows(b2, "There are 1 Users:\nben"));
    assertFalse(a.isShowing());
    Frame a2 = client(u[0]);
    enter(a2, "Registered User", "ann", "pw");
    Window box = owned(a2, "OK");
    assertTrue(Gui.shows(box, "Cannot find the user name ann"));
    Gui.clickLater(Gui.button(box, "OK"));
  }

  /** The user's Socket Chat (started from the control application the first time): a click on its button opens a client window. */
  static Frame client(Control c) {
    if (c.app(5) == null)
      c.startApp("sochat");
    Applet applet = Gui.applet(c.machine, "ChatApplet");
    Gui.click(Gui.button(applet, "New a applet to enter chat"));
    return (Frame) Control.get(applet, "client");
  }

  /** Connect, the kind of user, the fields filled in order, OK. */
  static void enter(Frame client, String kind, String... fields) {
    Gui.clickLater(Gui.button(client, "Connect"));
    Gui.clickLater(Gui.button(owned(client, kind), kind));
    Window box = owned(client, "OK");
    Gui.onEdt(() -> {
      int i = 0;
      for (java.awt.Component c : Gui.all(box))
        if (c instanceof TextField)
          ((TextField) c).setText(fields[i++]);
      return null;
    });
    Gui.clickLater(Gui.button(box, "OK"));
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
}

// Stand-in for the collaboration client that runs on each machine (the "daemon"): it links the control applet to
// the server, starts, binds and ends the machine's shared applications and carries their messages.
package host;

import java.applet.Applet;
import java.awt.EventQueue;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import webwisdom.tango.interfaces.ControlAppletBase;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.EventMessage;
import webwisdom.tango.messages.Message;

public class Daemon {
  /** What a bound application gets: its messages, and its session's changes for an agent. */
  public interface AppLink {
    void deliver(Message m);

    default void joined(String name) {}

    default void left(String name) {}

    default void masterChanged(String masterName) {}
  }

  /** One application this machine runs: an applet window or a program. */
  class App {
    final int AID, SID, AT;
    BrowserWindow window;
    Process process;
    AppLink link;
    boolean up;
    final Inbox inbox = new Inbox();

    App(int AID, int SID, int AT) {
      this.AID = AID;
      this.SID = SID;
      this.AT = AT;
    }
  }

  final Machine machine;
  private final Server server;
  final String host = "localhost", ip = "127.0.0.1";
  private ControlAppletBase ca;
  private final Inbox caInbox = new Inbox();
  private String userName;
  private final Hashtable<Integer, App> apps = new Hashtable<>();

  Daemon(Machine machine, Server server) {
    this.machine = machine;
    this.server = server;
  }

  public int register(ControlAppletBase ca) {
    this.ca = ca;
    return server == null ? 36 : 52;
  }

  public String getServer() { return server.getName(); }

  public String getUserName() { return userName; }

  /**
   * As through the network: the message's bytes are taken at the call (senders reuse their arrays), and one sent
   * from a user's action (the AWT event thread) leaves once that event is handled, so the answer cannot come before
   * the sender's handler has finished.
   */
  public void sendServer(Message m) {
    Message sent = m instanceof EventMessage ? new EventMessage(((EventMessage) m).getDest(), ((EventMessage) m).getData().clone()) : m;
    if (EventQueue.isDispatchThread())
      EventQueue.invokeLater(() -> server.post(this, sent));
    else
      server.post(this, sent);
  }

  void loggedIn(int UID, String name) { userName = name; }

  void fromServer(Message m) { caInbox.post(() -> ca.receiveServer(m)); }

  /** A host error reaches the control applet. */
  public void error(int code) { caInbox.post(() -> ca.error(code)); }

  /** The link to the server broke: the server logs the user out and the control applet hears 43. */
  public void connectionLost() {
    server.disconnect(this);
    error(43);
  }

  public void startApplet(String url, int AID, int SID, int AT, String height, String width) {
    App app = new App(AID, SID, AT);
    apps.put(AID, app);
    try {
      machine.openApp(new java.net.URL(url), "app_" + SID + "_" + AID, app, height, width);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Runs the command line the control applet names for AT, in the folder of the control applet's page. */
  public void startApplication(int AID, int SID, int AT) {
    App app = new App(AID, SID, AT);
    try {
      File dir = new File(ca.getDocumentBase().toURI()).getParentFile();
      app.process = new ProcessBuilder(ca.getApplicationPath(AT).trim().split("\\s+")).directory(dir).inheritIO().start();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    apps.put(AID, app);
    new Thread(() -> {
      try {
        app.process.waitFor();
      } catch (InterruptedException e) {}
      closed(app);
    }).start();
    up(app);
  }

  /**
   * The application is up (its applet registered, or else its window's applets started): the control applet and
   * the server hear of it once, before any request of the application.
   */
  void up(App app) {
    if (app.up)
      return;
    app.up = true;
    caInbox.post(() -> ca.addApplication(app.AID, app.SID, app.AT));
    server.appStarted(this, app.AID);
  }

  /** An application window closed or a program ended: reported unless finish() ended it. */
  void closed(App app) {
    if (apps.remove(app.AID) != null)
      caInbox.post(() -> ca.removeApplication(app.AID));
  }

  /** Binds an applet in one of this machine's application windows; -1 when it is in no such window. */
  public int bind(Applet applet, AppLink link) {
    BrowserWindow window = AppletHost.windowOf(applet);
    App app = window == null ? null : window.app;
    if (app == null)
      return -1;
    app.link = link;
    up(app);
    return app.AID;
  }

  public boolean appExists(int AID) { return apps.containsKey(AID); }

  public void setFocus(int AID) {
    App app = apps.get(AID);
    if (app != null && app.window != null)
      app.window.toFront();
  }

  public void finish(int AID) {
    App app = apps.remove(AID);
    if (app != null && app.window != null)
      app.window.close();
    if (app != null && app.process != null)
      app.process.destroy();
  }

  public void logout() {
    for (int AID : new Vector<>(apps.keySet()))
      finish(AID);
  }

  public void sendApp(int AID, Message m) {
    App app = apps.get(AID);
    if (app != null && app.link != null)
      app.inbox.post(() -> app.link.deliver(m));
  }

  /** From a bound application: type 30 to the control applet, other types to the session's peers. */
  public void sendFromApp(int AID, AppEventMessage m, String[] names) {
    if (m.getType() == 30)
      caInbox.post(() -> ca.receiveApp(AID, m));
    else
      server.appData(this, AID, m, names);
  }

  public String getMasterName(int AID) { return server.getMasterName(this, AID); }

  public String[] getParticipantNames(int AID) { return server.getParticipantNames(this, AID); }

  void joined(int AID, String name) {
    App app = apps.get(AID);
    if (app != null && app.link != null)
      app.inbox.post(() -> app.link.joined(name));
  }

  void left(int AID, String name) {
    App app = apps.get(AID);
    if (app != null && app.link != null)
      app.inbox.post(() -> app.link.left(name));
  }

  void masterChanged(int AID, String name) {
    App app = apps.get(AID);
    if (app != null && app.link != null)
      app.inbox.post(() -> app.link.masterChanged(name));
  }

  /** The control applet's window closed: the machine leaves the server. */
  void caClosed() {
    server.disconnect(this);
  }

  boolean holds(Applet applet) { return applet == ca; }
}

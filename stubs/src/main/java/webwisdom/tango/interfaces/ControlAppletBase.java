// Stand-in for the collaboration client's base of the control applet: it links the applet to the daemon of
// its machine (host.Daemon), which talks to the in-process server and starts the shared applications.
package webwisdom.tango.interfaces;

import java.applet.Applet;

import host.AppletHost;
import host.Daemon;
import webwisdom.tango.messages.Message;

public abstract class ControlAppletBase extends Applet {
  private Daemon daemon;

  /** 52 when linked to the daemon, 36 when there is no server. */
  public int register() {
    daemon = AppletHost.daemonOf(this);
    return daemon == null ? 36 : daemon.register(this);
  }

  public String getServer() { return daemon.getServer(); }

  public void sendServer(Message m) { daemon.sendServer(m); }

  public void sendApp(int AID, Message m) { daemon.sendApp(AID, m); }

  public void startApplet(String url, int AID, int SID, int AT, String height, String width) {
    daemon.startApplet(url, AID, SID, AT, height, width);
  }

  public void startApplication(int AID, int SID, int AT) { daemon.startApplication(AID, SID, AT); }

  public boolean appExists(int AID) { return daemon.appExists(AID); }

  public void setFocus(int AID) { daemon.setFocus(AID); }

  public void finish(int AID) { daemon.finish(AID); }

  public void logout() { daemon.logout(); }

  // What the daemon calls on the control applet.
  public abstract void receiveServer(Message m);

  public abstract void receiveApp(int AID, Message m);

  public abstract void addApplication(int AID, int SID, int AT);

  public abstract void removeApplication(int AID);

  public abstract void error(int errorCode);

  public abstract String getApplicationPath(int AT);
}

// Stand-in for the collaboration client's base of a shared applet: register() binds it to the application its
// daemon started (host.Daemon), send() goes to the control application (type 30) or to the session's peers.
package webwisdom.tango.interfaces;

import java.applet.Applet;

import host.AppletHost;
import host.Daemon;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.Message;

public class AppletBase extends Applet implements Daemon.AppLink {
  private Daemon daemon;
  private int AID;

  /** Binds to the hosting daemon; outside a host it does nothing. */
  public void register() {
    daemon = AppletHost.daemonOf(this);
    if (daemon != null)
      AID = daemon.bind(this, this);
    if (AID < 0)
      daemon = null;
  }

  public void send(AppEventMessage m) {
    if (daemon != null)
      daemon.sendFromApp(AID, m, null);
  }

  public void receive(AppEventMessage m) {
  }

  public void deliver(Message m) {
    receive((AppEventMessage) m);
  }
}

// Stand-in for the collaboration framework's agent of a hosted applet: it links the applet to the application
// its daemon started (host.Daemon) and so to that application's session on the in-process server.
package webwisdom.tango;

import java.applet.Applet;

import host.AppletHost;
import host.Daemon;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.Message;

public class TLAgentApplet extends TLAgent implements Daemon.AppLink {
  private final Daemon daemon;
  private final int AID;

  public TLAgentApplet(Applet applet) throws TangoException {
    daemon = AppletHost.daemonOf(applet);
    AID = daemon == null ? -1 : daemon.bind(applet, this);
    if (AID < 0)
      throw new TangoException("the applet is not hosted by a collaboration client");
  }

  public String getUserName() { return daemon.getUserName(); }

  public String getMasterName() { return daemon.getMasterName(AID); }

  public String[] getParticipantNames() { return daemon.getParticipantNames(AID); }

  public void send(byte[] data) { daemon.sendFromApp(AID, new AppEventMessage(31, data), null); }

  public void selectiveSend(String[] names, byte[] data) {
    daemon.sendFromApp(AID, new AppEventMessage(31, data), names);
  }

  public void exit() {
  }

  public void deliver(Message m) {
    if (m.getType() != 30)
      fireData(((AppEventMessage) m).getData());
  }

  public void joined(String name) { fireJoined(name); }

  public void left(String name) { fireLeft(name); }

  public void masterChanged(String masterName) { fireMasterChanged(masterName); }
}

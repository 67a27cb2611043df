// Stand-in for the collaboration framework's low-level agent: one participant's link to its session. The
// hosted kind is TLAgentApplet, the stand-alone kind fake.TLAgentFake; TAgent is the API over either.
package webwisdom.tango;

import java.util.Vector;

public abstract class TLAgent {
  /** The TAgent that gets this participant's data and control events. */
  private TAgent agent;
  /** Data that came before the TAgent was attached. */
  private final Vector<byte[]> held = new Vector<>();

  synchronized void attach(TAgent agent) {
    this.agent = agent;
    for (byte[] data : held)
      agent.dataReceived(data);
    held.clear();
  }

  protected synchronized void fireData(byte[] data) {
    if (agent != null)
      agent.dataReceived(data);
    else
      held.addElement(data);
  }

  protected void fireJoined(String name) {
    if (agent != null)
      agent.joined(name);
  }

  protected void fireLeft(String name) {
    if (agent != null)
      agent.left(name);
  }

  protected void fireMasterChanged(String masterName) {
    if (agent != null)
      agent.newMaster(masterName);
  }

  public abstract String getUserName();

  public abstract String getMasterName();

  public abstract String[] getParticipantNames();

  /** To every other participant. */
  public abstract void send(byte[] data);

  /** To the named participants, this one included when named. */
  public abstract void selectiveSend(String[] names, byte[] data);

  public abstract void exit();

  public boolean isMaster() {
    return getUserName().equals(getMasterName());
  }
}

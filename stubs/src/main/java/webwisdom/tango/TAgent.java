// Stand-in for the collaboration framework's agent API used by the shared applets, written from its callers:
// it passes calls to its TLAgent and hands the session's events to the registered listeners.
package webwisdom.tango;

import java.util.Vector;

public class TAgent {
  private final TLAgent tl;
  private final Vector<TDataListener> dataListeners = new Vector<>();
  private final Vector<TControlListener> controlListeners = new Vector<>();
  /** Data that came before the first data listener, given to it when it is added. */
  private final Vector<byte[]> held = new Vector<>();

  public TAgent(TLAgent tl) {
    this.tl = tl;
    tl.attach(this);
  }

  public synchronized void addTDataListener(TDataListener l) {
    dataListeners.addElement(l);
    for (byte[] data : held)
      l.receive(data);
    held.clear();
  }

  public void addTControlListener(TControlListener l) { controlListeners.addElement(l); }

  public String getUserName() { return tl.getUserName(); }

  public String getMasterName() { return tl.getMasterName(); }

  public boolean isMaster() { return tl.isMaster(); }

  public String[] getParticipantNames() { return tl.getParticipantNames(); }

  public void send(byte[] data) { tl.send(data); }

  public void selectiveSend(String[] names, byte[] data) { tl.selectiveSend(names, data); }

  public boolean isAudioAvailable() { return true; }

  public void exit() { tl.exit(); }

  // Called by the TLAgent, on its delivery thread.
  protected void dataReceived(byte[] data) {
    synchronized (this) {
      if (dataListeners.isEmpty()) {
        held.addElement(data);
        return;
      }
    }
    for (TDataListener l : new Vector<>(dataListeners))
      l.receive(data);
  }

  protected void joined(String name) {
    for (TControlListener l : new Vector<>(controlListeners))
      l.participantJoined(name);
  }

  protected void left(String name) {
    for (TControlListener l : new Vector<>(controlListeners))
      l.participantLeft(name);
  }

  protected void newMaster(String masterName) {
    for (TControlListener l : new Vector<>(controlListeners))
      l.masterChanged(getUserName().equals(masterName), masterName);
  }
}

// Stand-in for the collaboration framework's stand-alone agent: agents made in one process with the same host and
// port form one session, with no network; the master is the first agent made with the master flag.
package webwisdom.tango.fake;

import java.util.Hashtable;
import java.util.Vector;

import host.Inbox;
import webwisdom.tango.TLAgent;

public class TLAgentFake extends TLAgent {
  private static final Hashtable<String, Vector<TLAgentFake>> sessions = new Hashtable<>();

  private final String user;
  private final boolean master;
  private final Vector<TLAgentFake> session;
  private final Inbox inbox = new Inbox();

  public TLAgentFake(String user, boolean master, String host, int port) {
    this.user = user;
    this.master = master;
    synchronized (sessions) {
      session = sessions.computeIfAbsent(host + ":" + port, k -> new Vector<>());
      for (TLAgentFake other : session)
        other.inbox.post(() -> other.fireJoined(user));
      session.addElement(this);
    }
  }

  public String getUserName() { return user; }

  public String getMasterName() {
    synchronized (sessions) {
      for (TLAgentFake a : session)
        if (a.master)
          return a.user;
    }
    return null;
  }

  public String[] getParticipantNames() {
    synchronized (sessions) {
      String[] names = new String[session.size()];
      for (int i = 0; i < names.length; i++)
        names[i] = session.elementAt(i).user;
      return names;
    }
  }

  public void send(byte[] data) {
    synchronized (sessions) {
      for (TLAgentFake a : session)
        if (a != this)
          a.deliver(data);
    }
  }

  public void selectiveSend(String[] names, byte[] data) {
    synchronized (sessions) {
      for (TLAgentFake a : session)
        if (java.util.Arrays.asList(names).contains(a.user))
          a.deliver(data);
    }
  }

  public void exit() {
    synchronized (sessions) {
      session.removeElement(this);
      for (TLAgentFake other : session)
        other.inbox.post(() -> other.fireLeft(user));
    }
  }

  private void deliver(byte[] data) {
    inbox.post(() -> fireData(data));
  }
}

// Stand-in for the central collaboration server, in process: it keeps the logged-in users and the sessions and
// routes the messages of the control applications (daemons) and of the sessions' applications.
package host;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import webwisdom.tango.messages.*;

public class Server {
  private static final int YES = 28, NO = 29;

  private class User {
    final int UID;
    final String name, record;
    final Daemon daemon;

    User(String name, Daemon daemon) {
      UID = nextUID++;
      this.name = name;
      this.daemon = daemon;
      SimpleDateFormat time = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
      time.setTimeZone(TimeZone.getTimeZone("GMT"));
      record = name + "#" + daemon.host + " " + time.format(new Date()) + "#" + daemon.ip;
    }
  }

  private class Session {
    final int SID, AT;
    int master;
    /** UID to AID of the members, in the order they joined. */
    final LinkedHashMap<Integer, Integer> members = new LinkedHashMap<>();

    Session(int AT, int owner) {
      SID = nextSID++;
      this.AT = AT;
      master = owner;
    }
  }

  private int nextUID = 1, nextSID = 1, nextAID = 1;
  private final Vector<User> users = new Vector<>();
  private final Vector<Session> sessions = new Vector<>();
  /** Applications ordered by CommandMessage and not up yet: AID to session. */
  private final LinkedHashMap<Integer, Session> pending = new LinkedHashMap<>();
  private final Inbox inbox = new Inbox();

  public String getName() { return "localhost"; }

  /** A message from a control application, handled in arrival order on the server's thread. */
  void post(Daemon from, Message m) {
    inbox.post(() -> handle(from, m));
  }

  private synchronized void handle(Daemon from, Message m) {
    User u = userOf(from);
    if (u == null && !(m instanceof LoginMessage))
      return;
    switch (m.getType()) {
    case 14: login(from, ((LoginMessage) m).getUser()); break;
    case 3:
      for (User o : users)
        if (o != u)
          o.daemon.fromServer(m);
      break;
    case 13: logout(u); break;
    case 2: {
      JoinMessage j = (JoinMessage) m;
      Session s = sessionOfSID(j.getSID());
      if (j.getSID() == 0)
        command(u, new Session(j.getAT(), u.UID));
      else if (s == null)
        u.daemon.fromServer(new JansMessage(j.getAT(), j.getSID(), u.UID, NO));
      else
        userOf(s.master).daemon.fromServer(new JaskMessage(s.AT, u.UID, s.SID));
    } break;
    case 16: {
      JansMessage a = (JansMessage) m;
      User asker = userOf(a.getUID());
      Session s = sessionOfSID(a.getSID());
      if (asker != null && s != null && a.getAnswer() == YES)
        command(asker, s);
      else if (asker != null)
        asker.daemon.fromServer(a);
    } break;
    case 4: {
      RjoinMessage r = (RjoinMessage) m;
      User target = userOf(r.getUID());
      if (target != null)
        target.daemon.fromServer(new RaskMessage(r.getAT(), u.UID, r.getSID()));
    } break;
    case 6: {
      RansMessage a = (RansMessage) m;
      Session s = sessionOfSID(a.getSID());
      User requester = userOf(a.getLocalUID());
      if (s != null && a.getAnswer() == YES)
        command(u, s);
      else if (requester != null)
        requester.daemon.fromServer(a);
    } break;
    case 8: {
      Session s = sessionOfSID(((MasterMessage) m).getSID());
      if (s != null)
        userOf(s.master).daemon.fromServer(new MaskMessage(u.UID, s.SID));
    } break;
    case 10: {
      MansMessage a = (MansMessage) m;
      Session s = sessionOfSID(a.getSID());
      User named = userOf(a.getUID());
      if (s != null && a.getAnswer() == YES && s.members.containsKey(a.getUID())) {
        s.master = a.getUID();
        broadcast(new SupdMessage(25, s.AT, s.master, s.SID, null));
        for (int UID : s.members.keySet())
          userOf(UID).daemon.masterChanged(s.members.get(UID), named.name);
      } else if (named != null && a.getAnswer() == NO)
        named.daemon.fromServer(a);
    } break;
    case 11: {
      int AID = ((FinishMessage) m).getAID();
      pending.remove(AID);
      for (Session s : new Vector<>(sessions))
        if (Integer.valueOf(AID).equals(s.members.get(u.UID)))
          leave(s, u);
    } break;
    }
  }

  private void login(Daemon from, String name) {
    for (User o : users)
      if (o.name.equals(name) || o.daemon == from) {
        from.fromServer(new LogaccMessage(0, name));
        return;
      }
    User u = new User(name, from);
    users.addElement(u);
    from.loggedIn(u.UID, name);
    from.fromServer(new LogaccMessage(u.UID, name));
    for (User o : users)
      from.fromServer(new SupdMessage(26, 0, o.UID, 0, o.record));
    for (Session s : sessions) {
      for (int UID : s.members.keySet())
        from.fromServer(new SupdMessage(23, s.AT, UID, s.SID, null));
      if (s.master != s.members.keySet().iterator().next())
        from.fromServer(new SupdMessage(25, s.AT, s.master, s.SID, null));
    }
    for (User o : users)
      if (o != u)
        o.daemon.fromServer(new SupdMessage(26, 0, u.UID, 0, u.record));
  }

  private void logout(User u) {
    for (Session s : new Vector<>(sessions))
      if (s.members.containsKey(u.UID))
        leave(s, u);
    users.removeElement(u);
    broadcast(new SupdMessage(27, 0, u.UID, 0, u.record));
  }

  /** The user's machine is asked to start the session's application under a new AID. */
  private void command(User u, Session s) {
    int AID = nextAID++;
    pending.put(AID, s);
    u.daemon.fromServer(new CommandMessage(s.AT, AID, s.SID));
  }

  /** The application a CommandMessage asked for is up: its user is a member from now on. */
  void appStarted(Daemon from, int AID) {
    inbox.post(() -> started(from, AID));
  }

  private synchronized void started(Daemon from, int AID) {
    Session s = pending.remove(AID);
    User u = userOf(from);
    if (s == null || u == null)
      return;
    if (!sessions.contains(s) && s.master != u.UID)
      return;
    if (!sessions.contains(s))
      sessions.addElement(s);
    s.members.put(u.UID, AID);
    broadcast(new SupdMessage(23, s.AT, u.UID, s.SID, null));
    for (int UID : s.members.keySet())
      if (UID != u.UID)
        userOf(UID).daemon.joined(s.members.get(UID), u.name);
  }

  /** The master leaving, or the last member, ends the session for all (UID 0). */
  private void leave(Session s, User u) {
    s.members.remove(u.UID);
    if (u.UID == s.master || s.members.isEmpty()) {
      sessions.removeElement(s);
      broadcast(new SupdMessage(24, s.AT, 0, s.SID, null));
    } else {
      broadcast(new SupdMessage(24, s.AT, u.UID, s.SID, null));
      for (int UID : s.members.keySet())
        userOf(UID).daemon.left(s.members.get(UID), u.name);
    }
  }

  /** Application data: to the session's other members, or to the named ones (the sender too when named). */
  void appData(Daemon from, int AID, AppEventMessage m, String[] names) {
    inbox.post(() -> route(from, AID, m, names));
  }

  private synchronized void route(Daemon from, int AID, AppEventMessage m, String[] names) {
    User u = userOf(from);
    for (Session s : sessions)
      if (u != null && Integer.valueOf(AID).equals(s.members.get(u.UID)))
        for (int UID : s.members.keySet()) {
          User o = userOf(UID);
          if (names == null ? UID != u.UID : Arrays.asList(names).contains(o.name))
            o.daemon.sendApp(s.members.get(UID), m);
        }
  }

  synchronized String getMasterName(Daemon from, int AID) {
    Session s = sessionOfApp(from, AID);
    return s == null ? from.getUserName() : userOf(s.master).name;
  }

  synchronized String[] getParticipantNames(Daemon from, int AID) {
    Session s = sessionOfApp(from, AID);
    Vector<String> names = new Vector<>();
    if (s != null)
      for (int UID : s.members.keySet())
        names.addElement(userOf(UID).name);
    if (!names.contains(from.getUserName()))
      names.addElement(from.getUserName());
    return names.toArray(new String[0]);
  }

  /** The machine's link broke: its user is logged out. */
  void disconnect(Daemon from) {
    inbox.post(() -> {
      synchronized (this) {
        User u = userOf(from);
        if (u != null)
          logout(u);
      }
    });
  }

  private Session sessionOfApp(Daemon from, int AID) {
    User u = userOf(from);
    for (Session s : sessions)
      if (u != null && Integer.valueOf(AID).equals(s.members.get(u.UID)))
        return s;
    Session s = pending.get(AID);
    return s != null && sessions.contains(s) ? s : null;
  }

  private void broadcast(Message m) {
    for (User o : users)
      o.daemon.fromServer(m);
  }

  private User userOf(Daemon d) {
    for (User u : users)
      if (u.daemon == d)
        return u;
    return null;
  }

  private User userOf(int UID) {
    for (User u : users)
      if (u.UID == UID)
        return u;
    return null;
  }

  private Session sessionOfSID(int SID) {
    for (Session s : sessions)
      if (s.SID == SID)
        return s;
    return null;
  }
}

// Stand-in for the collaboration framework's object layer: a participant's node. It copies the objects registered
// here to the other participants, hands each object's messages to its twins there, and brings a joiner the state.
package webwisdom.tango.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import webwisdom.tango.TAgent;
import webwisdom.tango.TLAgent;

/**
 * The agent's data between nodes are packets that start with their kind:
 * REQUEST name: a joiner asks the master for the state;
 * STATE init n objects: the master's writeInit bytes and every object it holds, to that joiner only;
 * ADD object: an object registered at its origin: class name, key, origin (a user name), writeTo bytes;
 * MSG toNode [key] bytes: a getMOS message, for receiveData of the node or of the object with that key.
 * The master also sends STATE to each participant the host reports as joined, since a host may join an application
 * to its session only after it started (its REQUEST is then lost). Until its first STATE, a joiner keeps the other
 * packets back, so readInit comes first; after one, a STATE adds only the objects it lacks, and the node then sends
 * its own objects to all. An object is copied once: an ADD for a key already held is ignored.
 */
public class TNode extends TAgent {
  static final int REQUEST = 0, STATE = 1, ADD = 2, MSG = 3;
  /** How long a joiner waits for the state before it goes on alone, in milliseconds. */
  static final long WAIT = 3000;

  private final ClassLoader loader;
  private final Map<String, TObject> objects = new LinkedHashMap<>();
  private final Hashtable<String, String> origins = new Hashtable<>();
  private final Vector<byte[]> held = new Vector<>();
  private boolean initialized, disposed;
  private int ids;

  private interface Body {
    void write(DataOutputStream d) throws IOException;
  }

  public TNode(TLAgent tl, ClassLoader loader) {
    super(tl);
    this.loader = loader;
  }

  /** Takes the agent's data, those that came before first (a STATE served on the host's join). */
  public void init() {
    addTDataListener(this::arrived);
  }

  /** The master serves a joiner the state. */
  protected void joined(String name) {
    super.joined(name);
    if (isMaster())
      serve(name);
  }

  /** The objects of a participant who left are forgotten. */
  protected void left(String name) {
    super.left(name);
    forget(name);
  }

  /** The master, or a participant of a session without one, is initialized; a joiner asks the master. */
  public void start() throws IOException {
    String master = getMasterName();
    synchronized (held) {
      if (isMaster() || master == null)
        ready();
      else
        selectiveSend(new String[] {master}, packet(REQUEST, d -> d.writeUTF(getUserName())));
    }
  }

  public void waitForInitialization() throws InterruptedException {
    synchronized (held) {
      long end = System.currentTimeMillis() + WAIT;
      while (!initialized && System.currentTimeMillis() < end)
        held.wait(Math.max(1, end - System.currentTimeMillis()));
      if (!initialized)
        ready();
    }
  }

  public void writeInit(DataOutputStream dos) throws Exception {}

  public void readInit(DataInputStream dis) throws Exception {}

  /** A node message of another participant. */
  public void receiveData(DataInputStream dis) throws Exception {}

  public String generateId() {
    return getUserName() + (ids++);
  }

  /** Registers o under key and copies it to the other participants. */
  public void add(String key, TObject o) {
    put(key, o, getUserName());
    try {
      send(packet(ADD, d -> record(d, key, o, getUserName())));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void add(TObject o) {
    add(generateId(), o);
  }

  /** Unregisters o here only. */
  public void remove(TObject o) {
    synchronized (objects) {
      String key = getKey(o);
      objects.remove(key);
      origins.remove(key);
    }
  }

  public TObject getTObject(String key) {
    synchronized (objects) {
      return objects.get(key);
    }
  }

  public String getKey(TObject o) {
    synchronized (objects) {
      for (Map.Entry<String, TObject> e : objects.entrySet())
        if (e.getValue() == o)
          return e.getKey();
    }
    return null;
  }

  /** A message to the other nodes (target null) or to target's twins; one for an unregistered target is dropped. */
  public MessageOutputStream getMOS(TObject target, boolean flag) {
    String key = target == null ? null : getKey(target);
    return new MessageOutputStream(this, key, target == null || key != null);
  }

  void sendMessage(String key, byte[] bytes) throws IOException {
    send(packet(MSG, d -> {
      d.writeBoolean(key == null);
      if (key != null)
        d.writeUTF(key);
      d.write(bytes);
    }));
  }

  public void dispose() {
    synchronized (held) {
      disposed = true;
      held.removeAllElements();
    }
    synchronized (objects) {
      objects.clear();
      origins.clear();
    }
  }

  private void arrived(byte[] p) {
    synchronized (held) {
      if (disposed)
        return;
      if (!initialized && p[0] != STATE)
        held.addElement(p);
      else
        handle(p);
    }
  }

  /** With held locked. */
  private void ready() {
    initialized = true;
    held.notifyAll();
    while (!held.isEmpty())
      handle(held.remove(0));
  }

  private void handle(byte[] p) {
    try {
      DataInputStream d = new DataInputStream(new ByteArrayInputStream(p, 1, p.length - 1));
      switch (p[0]) {
      case REQUEST:
        serve(d.readUTF());
        break;
      case STATE:
        byte[] init = new byte[d.readInt()];
        d.readFully(init);
        boolean late = initialized;
        if (!late)
          readInit(new DataInputStream(new ByteArrayInputStream(init)));
        for (int n = d.readInt(); n > 0; n--)
          replica(d);
        if (!late)
          ready();
        else
          for (Object[] e : entries())
            if (getUserName().equals(e[2]))
              send(packet(ADD, o -> record(o, (String) e[0], (TObject) e[1], (String) e[2])));
        break;
      case ADD:
        replica(d);
        break;
      case MSG:
        if (d.readBoolean())
          receiveData(d);
        else {
          TObject o = getTObject(d.readUTF());
          if (o != null)
            o.receiveData(d);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void serve(String name) {
    try {
      ByteArrayOutputStream init = new ByteArrayOutputStream();
      writeInit(new DataOutputStream(init));
      Object[][] all = entries();
      selectiveSend(new String[] {name}, packet(STATE, d -> {
        d.writeInt(init.size());
        init.writeTo(d);
        d.writeInt(all.length);
        for (Object[] e : all)
          record(d, (String) e[0], (TObject) e[1], (String) e[2]);
      }));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Builds the copy through the class's (node, DataInputStream) constructor, loaded through the node's loader. */
  private void replica(DataInputStream d) throws Exception {
    String cls = d.readUTF(), key = d.readUTF(), origin = d.readUTF();
    byte[] state = new byte[d.readInt()];
    d.readFully(state);
    if (getTObject(key) != null)
      return;
    for (Constructor<?> c : Class.forName(cls, true, loader).getConstructors()) {
      Class<?>[] t = c.getParameterTypes();
      if (t.length == 2 && t[0].isInstance(this) && t[1] == DataInputStream.class) {
        put(key, (TObject) c.newInstance(this, new DataInputStream(new ByteArrayInputStream(state))), origin);
        return;
      }
    }
  }

  /** The objects a participant that left had registered are no longer held. */
  private void forget(String name) {
    synchronized (objects) {
      for (Object[] e : entries())
        if (name.equals(e[2]))
          remove((TObject) e[1]);
    }
  }

  private void put(String key, TObject o, String origin) {
    synchronized (objects) {
      objects.put(key, o);
      origins.put(key, origin);
    }
  }

  /** Key, object and origin of each object held, in the order they came. */
  private Object[][] entries() {
    synchronized (objects) {
      Vector<Object[]> all = new Vector<>();
      for (Map.Entry<String, TObject> e : objects.entrySet())
        all.addElement(new Object[] {e.getKey(), e.getValue(), origins.get(e.getKey())});
      return all.toArray(new Object[0][]);
    }
  }

  private static void record(DataOutputStream d, String key, TObject o, String origin) throws IOException {
    ByteArrayOutputStream state = new ByteArrayOutputStream();
    o.writeTo(new DataOutputStream(state));
    d.writeUTF(o.getClass().getName());
    d.writeUTF(key);
    d.writeUTF(origin);
    d.writeInt(state.size());
    state.writeTo(d);
  }

  private static byte[] packet(int kind, Body body) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(b);
    d.writeByte(kind);
    body.write(d);
    return b.toByteArray();
  }
}

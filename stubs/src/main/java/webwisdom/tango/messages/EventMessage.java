// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

/** A broadcast among control applications; dest -7 addresses all of them. */
public class EventMessage extends Message {
  private final int dest;
  private final byte[] data;

  public EventMessage(int dest, byte[] data) {
    super(3);
    this.dest = dest;
    this.data = data;
  }

  public int getDest() { return dest; }

  public int getLen() { return data.length; }

  public byte[] getData() { return data; }
}

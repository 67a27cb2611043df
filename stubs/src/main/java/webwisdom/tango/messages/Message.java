// Stand-in for the collaboration framework's message base class, written from its callers.
package webwisdom.tango.messages;

/** A message between a control application, the server and the applications; the type code names its kind. */
public abstract class Message {
  private final int type;

  protected Message(int type) {
    this.type = type;
  }

  public int getType() { return type; }
}

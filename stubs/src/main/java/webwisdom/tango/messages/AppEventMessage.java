// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

/** Application data: type 30 is between an application and its control application, any other type goes to its peers. */
public class AppEventMessage extends Message {
  private final byte[] data;

  public AppEventMessage(int type, byte[] data) {
    super(type);
    this.data = data;
  }

  public int getLen() { return data.length; }

  public byte[] getData() { return data; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class LogaccMessage extends Message {
  private final int UID;
  private final String username;

  public LogaccMessage(int UID,String username) {
    super(12);
    this.UID = UID;
    this.username = username;
  }

  public int getUID() { return UID; }

  public String getUsername() { return username; }
}

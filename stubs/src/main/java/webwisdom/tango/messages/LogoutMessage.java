// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class LogoutMessage extends Message {
  public LogoutMessage(int UID) {
    super(13);
  }
}

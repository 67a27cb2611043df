// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class LoginMessage extends Message {
  private final String user;

  public LoginMessage(String user,String pass) {
    super(14);
    this.user = user;
  }

  public String getUser() { return user; }
}

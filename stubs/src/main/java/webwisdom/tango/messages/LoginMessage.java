// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class LoginMessage extends Message {
  private final String user;
  private final String pass;

  public LoginMessage(String user,String pass) {
    super(14);
    this.user = user;
    this.pass = pass;
  }

  public String getUser() { return user; }

  public String getPass() { return pass; }
}

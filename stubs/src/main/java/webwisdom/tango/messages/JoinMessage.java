// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class JoinMessage extends Message {
  private final int AT;
  private final int SID;

  public JoinMessage(int AT,int SID) {
    super(2);
    this.AT = AT;
    this.SID = SID;
  }

  public int getAT() { return AT; }

  public int getSID() { return SID; }
}

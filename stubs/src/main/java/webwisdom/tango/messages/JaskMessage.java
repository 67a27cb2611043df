// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class JaskMessage extends Message {
  private final int AT;
  private final int UID;
  private final int SID;

  public JaskMessage(int AT,int UID,int SID) {
    super(15);
    this.AT = AT;
    this.UID = UID;
    this.SID = SID;
  }

  public int getAT() { return AT; }

  public int getUID() { return UID; }

  public int getSID() { return SID; }
}

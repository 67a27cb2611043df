// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class RjoinMessage extends Message {
  private final int AT;
  private final int SID;
  private final int UID;

  public RjoinMessage(int AT,int SID,int UID) {
    super(4);
    this.AT = AT;
    this.SID = SID;
    this.UID = UID;
  }

  public int getAT() { return AT; }

  public int getSID() { return SID; }

  public int getUID() { return UID; }
}

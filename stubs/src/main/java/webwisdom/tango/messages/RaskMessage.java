// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class RaskMessage extends Message {
  private final int AT;
  private final int localUID;
  private final int SID;

  public RaskMessage(int AT,int localUID,int SID) {
    super(5);
    this.AT = AT;
    this.localUID = localUID;
    this.SID = SID;
  }

  public int getAT() { return AT; }

  public int getLocalUID() { return localUID; }

  public int getSID() { return SID; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class CommandMessage extends Message {
  private final int AT;
  private final int AID;
  private final int SID;

  public CommandMessage(int AT,int AID,int SID) {
    super(1);
    this.AT = AT;
    this.AID = AID;
    this.SID = SID;
  }

  public int getAT() { return AT; }

  public int getAID() { return AID; }

  public int getSID() { return SID; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class MaskMessage extends Message {
  private final int UID;
  private final int SID;

  public MaskMessage(int UID,int SID) {
    super(9);
    this.UID = UID;
    this.SID = SID;
  }

  public int getUID() { return UID; }

  public int getSID() { return SID; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class MasterMessage extends Message {
  private final int SID;

  public MasterMessage(int SID) {
    super(8);
    this.SID = SID;
  }

  public int getSID() { return SID; }
}

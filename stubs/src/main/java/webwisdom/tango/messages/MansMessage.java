// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class MansMessage extends Message {
  private final int SID;
  private final int UID;
  private final int answer;

  public MansMessage(int SID,int UID,int answer) {
    super(10);
    this.SID = SID;
    this.UID = UID;
    this.answer = answer;
  }

  public int getSID() { return SID; }

  public int getUID() { return UID; }

  public int getAnswer() { return answer; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class JansMessage extends Message {
  private final int AT;
  private final int SID;
  private final int UID;
  private final int answer;

  public JansMessage(int AT,int SID,int UID,int answer) {
    super(16);
    this.AT = AT;
    this.SID = SID;
    this.UID = UID;
    this.answer = answer;
  }

  public int getAT() { return AT; }

  public int getSID() { return SID; }

  public int getUID() { return UID; }

  public int getAnswer() { return answer; }
}

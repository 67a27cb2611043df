// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class RansMessage extends Message {
  private final int AT;
  private final int localUID;
  private final int remoteUID;
  private final int SID;
  private final int answer;

  public RansMessage(int AT,int localUID,int remoteUID,int SID,int answer) {
    super(6);
    this.AT = AT;
    this.localUID = localUID;
    this.remoteUID = remoteUID;
    this.SID = SID;
    this.answer = answer;
  }

  public int getAT() { return AT; }

  public int getLocalUID() { return localUID; }

  public int getRemoteUID() { return remoteUID; }

  public int getSID() { return SID; }

  public int getAnswer() { return answer; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class FinishMessage extends Message {
  private final int AID;

  public FinishMessage(int AID) {
    super(11);
    this.AID = AID;
  }

  public int getAID() { return AID; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

public class SupdMessage extends Message {
  private final int PARAM;
  private final int AT;
  private final int UID;
  private final int SID;
  private final String name;

  public SupdMessage(int PARAM,int AT,int UID,int SID,String name) {
    super(7);
    this.PARAM = PARAM;
    this.AT = AT;
    this.UID = UID;
    this.SID = SID;
    this.name = name;
  }

  public int getPARAM() { return PARAM; }

  public int getAT() { return AT; }

  public int getUID() { return UID; }

  public int getSID() { return SID; }

  public String getName() { return name; }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

import java.util.Vector;

/** A control application's answer to its application: data[0] is the answer type. */
public class CAppAnswerEventMessage extends AppEventMessage {
  public CAppAnswerEventMessage(byte[] data) {
    super(30, data);
  }

  public int getAnswerType() { return getData()[0]; }

  /** For answer type 1: 10 is master, 11 slave. */
  public boolean isMaster() { return getData()[1] == 10; }

  /** For answer type 5, [5,(len,name)*]: the names. */
  public Vector getParticipants() {
    Vector names = new Vector();
    byte[] d = getData();
    for (int i = 1; i < d.length; i += 1 + (d[i] & 0xff))
      names.addElement(new String(d, i + 1, d[i] & 0xff, java.nio.charset.StandardCharsets.ISO_8859_1));
    return names;
  }
}

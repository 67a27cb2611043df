// Stand-in for the collaboration framework's object layer: a message to an object's twins (or to the other nodes).
package webwisdom.tango.object;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MessageOutputStream extends DataOutputStream {
  private final TNode node;
  private final String key;
  private final boolean known;

  /** key null: to the nodes; known false: the target is not registered, and send does nothing. */
  MessageOutputStream(TNode node, String key, boolean known) {
    super(new ByteArrayOutputStream());
    this.node = node;
    this.key = key;
    this.known = known;
  }

  public void send() throws IOException {
    if (known)
      node.sendMessage(key, ((ByteArrayOutputStream) out).toByteArray());
  }
}

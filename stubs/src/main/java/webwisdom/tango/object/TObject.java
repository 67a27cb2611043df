// Stand-in for the collaboration framework's object layer: a shared object, copied to every participant by TNode.
package webwisdom.tango.object;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A replica is rebuilt by the class's public (node, DataInputStream) constructor from writeTo's bytes, and it does
 * not register itself.
 */
public interface TObject {
  void writeTo(DataOutputStream dos) throws IOException;

  /** A message its twin at another participant sent through getMOS(twin, ...). */
  void receiveData(DataInputStream dis) throws Exception;
}

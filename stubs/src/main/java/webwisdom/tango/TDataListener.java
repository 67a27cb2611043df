// Stand-in for the collaboration framework's data listener: data sent by the other participants.
package webwisdom.tango;

public interface TDataListener {
  void receive(byte[] data);
}

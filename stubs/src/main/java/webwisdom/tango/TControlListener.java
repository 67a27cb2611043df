// Stand-in for the collaboration framework's control listener: changes of the session's members and master.
package webwisdom.tango;

public interface TControlListener {
  void masterChanged(boolean isMaster, String masterName);

  void participantJoined(String name);

  void participantLeft(String name);

  void audioRequested(boolean request);
}

// Stand-in for the collaboration framework's object layer: the event an Alarm hands its listener.
package webwisdom.tango.object;

public class AlarmEvent {
  public AlarmEvent(int id) {
  }
}

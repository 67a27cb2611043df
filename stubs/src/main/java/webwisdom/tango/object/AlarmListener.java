// Stand-in for the collaboration framework's object layer: what an Alarm calls when its time comes.
package webwisdom.tango.object;

public interface AlarmListener {
  void processAlarm(AlarmEvent e);
}

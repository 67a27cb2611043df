// Stand-in for the collaboration framework's object layer: one shared timer that calls each listener once at the
// time it was added for, on the timer's own thread.
package webwisdom.tango.object;

import java.util.Vector;

public class Alarm implements Runnable {
  public static Alarm alarmInstance = new Alarm();

  private final Vector<Object[]> alarms = new Vector<>();
  private Thread thread;

  /** Milliseconds. */
  public long getTime() { return System.currentTimeMillis(); }

  public synchronized void add(long when, AlarmListener l, AlarmEvent e) {
    alarms.addElement(new Object[] {when, l, e});
    if (thread == null) {
      thread = new Thread(this, "alarm");
      thread.setDaemon(true);
      thread.start();
    }
    notifyAll();
  }

  /** Cancels every pending alarm of l. */
  public synchronized void remove(AlarmListener l) {
    alarms.removeIf(a -> a[1] == l);
    notifyAll();
  }

  /** Cancels every pending alarm; later ones still work. */
  public synchronized void dispose() {
    alarms.removeAllElements();
    notifyAll();
  }

  public void run() {
    while (true) {
      Object[] due = null;
      synchronized (this) {
        long wait = Long.MAX_VALUE;
        for (Object[] a : alarms)
          wait = Math.min(wait, (Long) a[0] - getTime());
        if (wait <= 0) {
          for (Object[] a : alarms)
            if ((Long) a[0] <= getTime() && due == null)
              due = a;
          alarms.removeElement(due);
        } else {
          try {
            wait(wait == Long.MAX_VALUE ? 0 : wait);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
      if (due != null) {
        try {
          ((AlarmListener) due[1]).processAlarm((AlarmEvent) due[2]);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }
}

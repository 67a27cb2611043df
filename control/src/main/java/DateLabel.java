import java.util.Date;

import symantec.itools.awt.Label3D;

/**
 * Shows the current time and updates it every second from its own thread. At 05:00:00 it also
 * clears the absent flag of all participants.
 */
class DateLabel extends Label3D implements Runnable
{ 
  private final static String CL = "DateLabel";
  // this class prints current date using Label3D and runs new thread
  // to make this class autoupdated up to the seconds
  Thread disp;
  MainPanel panel;

  public DateLabel(MainPanel mp)
  {
    panel = mp;
    // disp is always null in a new object, so the constructor always starts the thread.
    if(disp == null)
    {
      disp = new Thread(this);
      disp.start();
    }
    else if(disp.isAlive()) 
      disp.resume();
  }

  public void run()
  {
    // hour of the previous pass
    int hour = new Date().getHours();
    while(true)
    {
      Date dt = new Date();
      String pom = dt.toString();
      // Keeps Date.toString() up to two characters after the last ':', the seconds. The time zone
      // and year are dropped.
      String date = pom.substring(0,pom.lastIndexOf(':')+3);
     
      setText(date);

      // at 5:00 AM absent status of all participants is changed to false, on the first pass from
      // 5:00:00 on: a pass takes a little over a second and may skip that very second
      if((dt.getHours() == 5) && (hour != 5))
        if(panel.avpan != null)
	  panel.avpan.setAbsent(false);
      hour = dt.getHours();

      try {
        Thread.sleep(1000);
      } 
      catch(InterruptedException e) {}
    }
  }

  public void stop()
  {
    if((disp != null) && (disp.isAlive()))
      disp.suspend();
  }

  public void destroy()
  {
    if((disp != null) && (disp.isAlive()))
    {
      disp.stop();
      disp = null;
    }
  }

}

// Part of the stand-in host: delivers one receiver's messages in order on its own thread, as a network would.
package host;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Inbox {
  private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "inbox");
    t.setDaemon(true);
    return t;
  });

  public void post(Runnable delivery) {
    thread.execute(() -> {
      try {
        delivery.run();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    });
  }
}

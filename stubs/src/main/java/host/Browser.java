// The stand-in browser that starts the program: "Browser <page> [users]" opens the page once per user, each on
// its own machine (daemon, windows, class loaders), all joined to one in-process collaboration server.
package host;

import java.io.File;
import java.net.URL;
import java.util.Vector;

public class Browser {
  private static final Vector<Machine> machines = new Vector<>();
  private static boolean exitWhenClosed;

  public static void main(String[] args) throws Exception {
    exitWhenClosed = true;
    URL page = args[0].contains(":/") ? new URL(args[0]) : new File(args[0]).toURI().toURL();
    open(page, args.length > 1 ? Integer.parseInt(args[1]) : 1);
  }

  /** Opens page for each of users machines joined to a new server. */
  public static Vector<Machine> open(URL page, int users) {
    Server server = new Server();
    Vector<Machine> opened = new Vector<>();
    for (int i = 1; i <= users; i++) {
      Machine m = new Machine(server, machines.size() + 1);
      machines.addElement(m);
      opened.addElement(m);
      m.open(page, "", null, null);
    }
    return opened;
  }

  static void windowClosed() {
    for (Machine m : machines)
      if (!m.windows.isEmpty())
        return;
    if (exitWhenClosed)
      System.exit(0);
  }
}

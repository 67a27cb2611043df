// Stand-in for the collaboration framework's exception: thrown when an applet is not hosted by a client.
package webwisdom.tango;

public class TangoException extends Exception {
  public TangoException(String message) {
    super(message);
  }
}

// Stand-in for the collaboration framework's message class of this name, written from its callers.
package webwisdom.tango.messages;

/** An application's data-pass request to its control application: [8,len,destination type name,data]. */
public class CAppRequestEventMessage {
  public static String extractSender(byte[] data, int len) {
    return new String(data, 2, data[1] & 0xff, java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  public static byte[] extractData(byte[] data, int len) {
    int from = 2 + (data[1] & 0xff);
    byte[] rest = new byte[len - from];
    System.arraycopy(data, from, rest, 0, rest.length);
    return rest;
  }
}

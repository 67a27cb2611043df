/**
 * A public interface for controlling playback. It provides the basic calls for
 * starting, stopping, rewinding and seek of an object.
 * 
 */
public interface Tango {

  /* TANGO INTERFACE */
  /**
   * The following constants are message IDs that are used for the
   * communication. Return Values: OK - no difficulties occurred, ERROR - some
   * operation failed
   */
  public static final int OK = 999;
  /**
   * OK and ERROR lie outside 100-106, so a return code never equals a control message ID.
   */
  public static final int ERROR = 1000;

  /* Control Messages */
  /** Play */
  public static final int PLAY = 100;
  /** Stop */
  public static final int STOP = 101;
  /** Rewind */
  public static final int REWIND = 102;
  /** Seek */
  public static final int SEEK = 106;
  /** Joined */
  public static final int JOINED = 103;
  /** Address */
  public static final int ADDRESS = 104;
  /** New address */
  public static final int NEWADDRESS = 105;

  /* The play function */
  public int Play();

  /* The stop function */
  public int Stop();

  /* The rewind function */
  public int Rewind();

  /* The seek function */
  public int Seek(long pos);

  /* returns true if Tango is Master */
  public boolean isMaster();

  /**
   * Returns true if the audio playing device is available.
   * 
   * @return flag describing if is available of not.
   */
  public boolean isAudioAvailable();
}

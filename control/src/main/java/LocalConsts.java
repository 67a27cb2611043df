// Special commands send between OUntoGUI and LocapApp
public class LocalConsts {
  /**
   * Codes are single bytes, so each must stay unique and within -128..127; the values do not
   * follow declaration order.
   */
  public static final byte REMOTE_CLOSE     = 110;
  public static final byte USER_IMAGE_URL   = 111;
  /**
   * MailBoxPanel writes MAIL as the first byte of every outgoing mail payload, ahead of the
   * recipient name.
   */
  public static final byte MAIL		    = 112;
  public static final byte PING_REQUEST     = 113;
  public static final byte PING_ANSWER      = 114;
  public static final byte HAIL		    = 115;	// (LApp -> GUI) Our UID is...
  public static final byte AVAIL            = 116;	// (LApp -> GUI) List of available users
  public static final byte VERSION          = 117;	// (LApp -> GUI) Version number
  public static final byte VERSION_UPDATE   = 118;	// (GUI -> LApp) Version number
  public static final byte APPSET           = 101;	// Update of the set of applications that we use at the moment
  public static final byte APPSET_UPDATE    = 102;	// Update of the set of applications obtained from GUI to LocalApplication
  public static final byte FOCUS_ALL        = 103;
  public static final byte START            = 104;	// Start Tango application
  public static final byte JOIN             = 105;	// Join existing Tango application
  public static final byte APP_TYPE         = 120;
  public static final byte AUDIO_OFF        = 121;
  public static final byte AUDIO_ON         = 123;
  public static final byte FOCUS        	= 122; 
  public static final byte PARTICIPANTS_HOSTS   = 124; 
  public static final byte PARTICIPANTS_UIDS   = 125; 

  /**
   * Participant roles, held as int values 0 to 3, separate from the byte command codes above.
   */
  public static final int NOT_PARTICIPANT   = 0;
  public static final int PARTICIPANT_MASTER= 1;
  public static final int PARTICIPANT_SLAVE = 2;
  public static final int APPLICATION_OWNER = 3;
    
  public static final int SINGLE            = 10;
  public static final int MANY              = 20;

}

/**
 * Holds one session's ids, type and name, its master, its owner and its participant store, seeded
 * with the creating user. It also keeps a two-digit participant mode PM that is read relative to
 * the local user. Adding or removing participants sets the tens digit from whether more than one
 * participant is present. Changes of master or owner rewrite the units digit.
 * removeLocalApplication clears the local application id and zeroes the units digit.
 */
public class Sess {
  private int PM, SID, AT;
  private String name;

  private Integer AID;
  private int MasterUID;
  private String MasterName;
  private int OwnerUID;
  private UserStor participants;
  private int localUID;
  
  public Sess(int _SID, int _AT, String _name, User _user, int _localUID) {
    SID = _SID;
    AT = _AT;
    name = new String(_name);
    MasterUID = _user.getUID();
    OwnerUID = MasterUID;
    MasterName = new String(_user.getUsername());
    participants = new UserStor();
    participants.insertUser(_user);
    localUID = _localUID;
    if (localUID == MasterUID) {
      setParticipantMode(14);
    } else {
        setParticipantMode(10);
      }
  }
  
  public UserStor getParticipants() {
    return participants;
  }
  
  public int getParticipantMode() {
    return PM;
  }
  public void setParticipantMode(int mode) {
    PM = mode;
  }
  public int getAT(){
    return AT;
   }

  public String getName() {
    return name;
  }
 
  public int getSID() {
    return SID;
  }
  /**
   * Returns -1 while no application id is set, including after removeLocalApplication.
   */
  public int getAID(){
    if(AID != null){
       return AID.intValue();
    }
    return -1; 
  }
  public int getMasterUID(){
    return MasterUID;
  }
  public String getMasterName(){
    return MasterName;
  }
  public int getOwnerUID(){
    return OwnerUID;
  }
  /**
   * Adding the local user sets mode 22. Adding anyone else keeps the units digit, so 14 becomes
   * 24.
   */
  public void addParticipant(User _newpart) {
    participants.insertUser(_newpart);
    int UID = _newpart.getUID();
    if (UID == localUID) {
        setParticipantMode(22);
    } else {
        setParticipantMode(PM % 10 + 20);
      }
  }
  /**
   * Example: PM is 24, the local user is master and the owner leaves with one participant
   * remaining. The units digit becomes 4+3=7 and the tens digit becomes 1, giving 17. OwnerUID
   * only changes in that case.
   */
  public void removeParticipant(int _userUID) {
  	participants.removeUser(_userUID);
  	int oldPM = PM % 10;
  	if (_userUID == OwnerUID && localUID == MasterUID) {
  		OwnerUID = MasterUID;
  		oldPM = oldPM + 3;
  	}
  	if (participants.count() > 1) {
  		PM = oldPM + 20;
  	} else {
  		  PM = oldPM + 10;
  	  }
  }
  /**
   * Keeps the tens digit, so 24 becomes 20.
   */
  public void removeLocalApplication() {
    AID = null;
    int oldPM = PM / 10;
    setParticipantMode(10 * oldPM);
  }

  public void setAT(int _AT){
    AT = _AT;
  }

  public void setSID(int _SID){
    SID = _SID;
  }

  public void setAID(int _AID){
    AID = new Integer(_AID);
  }
 
  /**
   * The units digit switches between 1 and 2, or between 4 and 5, depending on whether the local
   * user becomes master. So 22 becomes 21 when the local user becomes master. MasterName is read
   * from the participant store, so the new master must already have been added.
   */
  public void setMasterUID(int _MasterUID){
    MasterUID = _MasterUID;
    int oldPM = PM / 10;
    if (MasterUID == localUID && getParticipantMode() % 10 == 2) { 
        setParticipantMode(10 * oldPM + 1);
    } else if (MasterUID == localUID && getParticipantMode() % 10 == 5) {
            setParticipantMode(10 * oldPM + 1 + 3);
      } else if (MasterUID != localUID && getParticipantMode() % 10 == 1) {
            setParticipantMode(10 * oldPM + 2);
        } else  if (MasterUID != localUID && getParticipantMode() % 10 == 4) {
                setParticipantMode(10 * oldPM + 2 + 3);
          }
    MasterName = participants.getUserOfUID(_MasterUID).getUsername();
  }
}

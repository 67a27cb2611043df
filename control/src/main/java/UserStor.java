import java.util.Date;
import java.util.Vector;

/* 
 * All methods assume that two users can only have the same 
 * common (human readable) name but different UIDs.
 */
public class UserStor implements Cloneable {

  private static final String CL = "UserStor";
  Vector users; 
  

  public UserStor() {
    users = new Vector();
  } // UserStor

  
  /**
   * The copy gets its own Vector, but the User objects in it are shared with this store.
   */
  public Object clone() {
    try {
      UserStor u = (UserStor) super.clone();
      u.users = (Vector) users.clone();
      return u;
    } catch (CloneNotSupportedException e) {
      return null;
    } 
  } // public Object clone()
  
  
  boolean isEmpty() {
    return users.isEmpty(); 
  } // boolean isEmpty()
 
  
  int count() {
    return users.size(); 
  } // int count()
  
 
  void insertUser(User newuser) {
    try{ users.addElement(newuser); } 
    catch (Exception e) {
	System.err.println("UserStor.insertUser(): out of bounds");
    }
  } // void insertUser(User newuser)
  
  
  /**
   * Assumes UIDs are unique!
   * Not efficient at all but OK as long as the numbers of collaborators
   * in sessions are very small. 
   */  
  int indexOf(int UID) {
    int i=0; 
    boolean found = false;
    // When a match is found, i is still incremented once, so i-1 is its position. For example, a
    // match at position 2 leaves i at 3. With no match, i is reset to 0 so the method returns -1.
    while(i<users.size() && !found){
     User pom = getUser(i);
     if(pom.getUID()==UID) found = true;
     i++;
    }
    if(!found) i = 0;
						
    return i-1;
  } // int indexOf(int UID)
  
  
  public void removeUser(int UID) {  
    try{
      int ind = indexOf(UID);
      if(ind != -1)  // if there is a user with the same UID
	  users.removeElementAt(ind);	
      }
    catch (Exception e) {
  	System.err.println("UserStor.removeUser(): out of bounds");
    }
  } // public void removeUser(int UID)

    
  public void removeAt(int position) { 
    try{ users.removeElementAt(position); } 
    catch (Exception e) {
      System.err.println("UserStor.removeAt(): out of bounds");
    }  
  } // public void removeAt(int position)

  
  /**
   * Returns the removed User objects, not names. Participants are matched by UID; UIDs not in this
   * store are ignored.
   */
  public Vector removeParticipants(UserStor participants, int AT) {
    // remove all participants from this store
    int num = participants.count();
    int i;
    for(i=0; i<num; ++i) {
      int UID = participants.getUser(i).getUID();
      removeUser(UID);
    } // for(int i=0; i<num; ++i)

    // remove and collect users that cannot run application AT
    Vector names = new Vector();
    i=0;
    while(i<count()) {
      User p = getUser(i);
      if(! p.appAvailable(AT)) {
        names.addElement(p);
        // i is not advanced, because the next user shifts into position i.
        removeAt(i);
      } // if(! p.appAvailable(AT))
      else ++i;
    } // while(i<count()) 
    
    return names;
  
  } // public Vector removeParticipants(UserStor participants, int AT)

  
  User getUserOfUID(int UID){  
    try{
      int ind = indexOf(UID);
      if(ind != -1){     // if there is a user with the same UID
        return (User)users.elementAt(ind);
      }
    } // try
    catch (Exception e) {
      System.err.println("UserStor.getUserOfUID(): out of bounds");
    } // catch
    return null;
  } // User getUserOfUID(int UID)

  
  /**
   * An out-of-range position prints a message and returns null, so callers that dereference the
   * result without checking will fail.
   */
  public User getUser(int position){
    try{ 
      return (User)users.elementAt(position);
    }
    catch (Exception e) {
      System.err.println("UserStor.getUser(): out of bounds");
    }
    return null;
  } // public User getUser(int position)
 
  
  public void addUser(int UID, String username, String hostname,
      String time, String image_url, String ipadd){ 
    
	Date dt;
	try{
    	// If the time string cannot be parsed, the current time is used instead.
    	dt = new Date(time);
    	}
    	catch(Exception e){
    		System.out.println("UserStor.addUser(): wrong date format!");
    		dt = new Date();
		}

 	User newuser = new User(username, hostname, UID, dt, image_url, ipadd);
 	insertUser(newuser);  	
  } // public void addUser(...)
 
  
  /**
   * Returns -1 when the index is out of range.
   */
  public int getUID(int index){
    User user = getUser(index);
    if(user != null) return user.getUID();
    else return -1;
  } // public int getUID(int index)
  
  
  public String getUserName(int UID) {
    User user = getUserOfUID(UID);
    if(user != null) return user.getUsername();
    else return null;
  } // public String getUserName(int UID)
  
  
  /**
   * Holds user names, which may repeat, not User objects.
   */
  public Vector getUsers() {
    Vector allusersnames = new Vector();
    for(int i=0; i<count(); ++i) 
      allusersnames.addElement(getUser(i).getUsername());    
    return allusersnames;
  } // public Vector getUsers()
  
  
  public String getHostName(int UID) {
    User user = getUserOfUID(UID);
    if(user != null) return user.getHost();
    else return null;
  } // public String getHostName(int UID)
    
  
  /**
   * Returns the first user in store order whose version is at least the given one, or null if
   * there is none.
   */
  public User getFirstUserWithCAVersion(int version) {
    User pom = null;
    boolean found = false;
    int i = 0;
    while(i<count() && !found) {
      pom = getUser(i);
      if(pom.getCAVersion() >= version) found = true;
      else i++;
    } // while(i<count() && !found)
  
    if(!found) return null;
    return pom; 
  
  } // public User getFirstUserWithCAVersion(int version)
  
  
  /**
   * Only the first user with this name is updated, although names may repeat.
   */
  public void setUserCAVersion(String name, int version) {
    boolean found = false;
    int i=0;
    while(i<count() && !found) {
      User pom = getUser(i);
      if(pom.getUsername().equals(name)) {
        pom.setCAVersion(version);
        found = true;
      } // if(pom.getUsername().equals(name)
      else i++;
     } // while(i<count() && !found)
  
  } //  public void setUserCAVersion(String name, int version)
  

  /**
   * Returns the first user with this name in store order, or null.
   */
  public User getUser(String username) {
    User pom = null;
    boolean found = false;
    int i = 0;
    while(i<count() && !found) {
      pom = getUser(i);
      if(pom.getUsername().equals(username)) found = true;
      else i++;
    } // while(i<count() && !found)
  
    if(found) return pom;
    return null;  
  } // public User getUser(String username)
  
  
} // class UserStor

/*
 * Shows a window listing users and their hosts so one or several can be picked as targets, then
 * sends the server one message per chosen user through the ControlApplication. The constructor
 * builds the layout first and then fills the list. With exactly one user it sends at once and
 * closes without waiting for input. The incoming message's type decides whether multiple selection
 * is allowed and which reply setMessage builds around chosenUID. Selected row indexes are kept in
 * tabUID and mapped back to users by position, so the list order must match the UserStor order.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import symantec.itools.awt.Label3D;

import webwisdom.tango.messages.EventMessage;
import webwisdom.tango.messages.MansMessage;
import webwisdom.tango.messages.Message;
import webwisdom.tango.messages.RjoinMessage;

class UserListFrame extends Frame { 

  private static final String CL = "UserListFrame";

  ControlApplication capp;
  UserStor users;
  Message message;
  Vector v;
  List list_users;
  MyButton but1;
  /**
   * UID of the user currently addressed; setMessage reads it, so it must be assigned before each
   * setMessage call.
   */
  int chosenUID;
  /**
   * Selected row indexes, which equal positions in users; stays null until the list is clicked or
   * SELECT ALL is pressed, and while null OK sends nothing.
   */
  int[] tabUID;
  
  public UserListFrame(ControlApplication _capp, 
	Message _message, UserStor _users, String title, Vector _v) {
    super("Choose a user");
    capp = _capp;
    message = _message;
    users = _users;
    v = _v;
    show_frame(title);
    show_users();
  }

  
  public void stop() {
    dispose();
  }
    
  
  public void show_frame(String title) {

    // Extra window height for the "unable" section: 0 gives a 380-pixel window, 100 gives 480.
    int mod = 0;
    setLayout(null);

    Label3D label_title = new Label3D();
    label_title.reshape(30, 55, 240, 30);
    label_title.setFont(new Font("Dialog", Font.BOLD, 13));
    label_title.setBackground(new Color(0xc0c0c0));
    add(label_title);
    label_title.setBorderIndent(2);
    label_title.setText(title);
   
    list_users = new List();
    list_users.setBackground(Color.white);
    list_users.setForeground(Color.black);
    list_users.setFont(new Font("Courier", Font.PLAIN, 12));
    list_users.reshape(30, 105, 240, 135);
    add(list_users);
    
    Label3D label_heading_user = 
      new Label3D("User", 1, 2, Color.black);
    label_heading_user.reshape(30, 85, 90, 20);
    label_heading_user.setBackground(Color.gray);
    label_heading_user.setFont(new Font("Dialog", Font.BOLD, 12));
    add(label_heading_user);
    Label3D label_heading_host = 
      new Label3D("Host", 1, 2, Color.black);
    label_heading_host.reshape(120, 85, 150, 20);
    label_heading_host.setBackground(Color.gray);
    label_heading_host.setFont(new Font("Dialog", Font.BOLD, 12));
    add(label_heading_host);
    
    but1 = new MyButton("OK");
    but1.reshape(30, 295, 100, 35);
    add(but1);

    // MANS (type 10) allows only a single selection
    if(message.getType() != 10) {
      MyButton but3 = new MyButton("SELECT ALL");
      but3.reshape(30, 255, 240, 35);
      add(but3);
      list_users.setMultipleSelections(true);
    }
    else 
      list_users.setMultipleSelections(false);

    MyButton but2 = new MyButton("CANCEL");
    but2.reshape(170, 295, 100, 35);
    add(but2);

    // v holds users that could not be opened remotely; they are shown below the buttons in a list
    // that is disabled, so it is display-only.
    if(v != null && v.size() > 0) {
      mod = 100; 
      Label3D label_line = new Label3D();
      label_line.reshape(5, 336, 290, 3);
      label_line.setBackground(Color.black);
      add(label_line);
      label_line.setBorderIndent(1);
      
      Label3D label_uncap_users = 
        new Label3D("UNABLE TO REMOTE OPEN FOR:", 1, 2, Color.white);
      label_uncap_users.reshape(30, 345, 240, 25);
      label_uncap_users.setBackground(Color.darkGray);
      label_uncap_users.setFont(new Font("Dialog", Font.PLAIN, 12));
      add(label_uncap_users);

      List list_uncap_users = new List();
      list_uncap_users.setBackground(Color.darkGray);
      list_uncap_users.setForeground(Color.white);
      list_uncap_users.setFont(new Font("Courier", Font.PLAIN, 12));
      list_uncap_users.reshape(30, 370, 240, 80);
      add(list_uncap_users);

      int size = v.size();
      int i = 0;
      while(i<size) {
        // Elements of v are cast to User, so v must contain only User objects.
        User u = (User) v.elementAt(i++);
        String cu = u.getUsername();
        String ch = u.getHost();
	addUserToList(cu, ch, list_uncap_users);
      } // while

      list_uncap_users.disable();
    } // if(v != null &&)
    System.out.println("Setting mod to:" + mod);
    show();
    setLocation(300, 300);
    setSize(300, 380+mod);
    
  } // public void show_frame(String title)
  
  
  public void show_users() {

    int num = users.count();    
    for(int i=0; i<num; ++i) {
      User u = users.getUser(i);
      String user = u.getUsername();
      String host = u.getHost();
      addUserToList(user, host, list_users);      
    }

    // With no users, OK is disabled and a placeholder row is shown in a disabled list, so the
    // placeholder can never be selected.
    if(num==0) {
      but1.disable();
      list_users.addItem("no users available"); 
      list_users.disable();
    }
    else if(num==1) {
      // A single candidate needs no choice: the message is sent and the frame disposed before any
      // selection can be made.
      chosenUID = users.getUser(0).getUID();
      capp.sendServer(setMessage());      
      stop();
    }
  
  } // public void show_users()
  
  
  public void addUserToList(String user, String host, List l) {
    StringBuffer line = new StringBuffer();
    line.append(user);
    // Pads the name with spaces to 12 characters so hosts line up in the monospaced font under the
    // Host heading; "ann" gets 9 spaces. Names of 12 or more characters get no padding.
    for(int i=line.length(); i<=11; ++i)
      line.append(" ");
    line.append(host);
    l.addItem(line.toString());
  } // public void addUserToList(String user, String host, List l)

  
  public Message setMessage() {
  
    Message m;
    // Each known type is rebuilt with the original fields and chosenUID as the target; any other
    // type yields null.
    if(message.getType() == 4) {
      int AT = ((RjoinMessage) message).getAT();
      int SID = ((RjoinMessage) message).getSID();
      m = new RjoinMessage(AT, SID, chosenUID);
    }
    else if(message.getType() == 10) {
      int answer = ((MansMessage) message).getAnswer();
      int SID = ((MansMessage) message).getSID();
      m = new MansMessage(SID, chosenUID, answer);
    }
    else if(message.getType() == 3) {
      // The original event payload is extended with the chosen UID.
      byte mes[] = getByteTable(
        ((EventMessage) message).getLen(), 
        ((EventMessage) message).getData(), chosenUID);
      m = new EventMessage(-7, mes);
    }
    else
      m = null;

    return m;  
  
  } // public Message setMessage()

  /**
   * Builds prelen bytes copied from pre, then one length byte, then the decimal digits of UID one
   * byte each; UID 42 appends 2, '4', '2'. A negative UID counts its '-' sign in the length.
   */
  public byte[] getByteTable(int prelen, byte[] pre, int UID) {

    ByteArrayOutputStream os = new ByteArrayOutputStream();
	os.write(pre, 0, prelen);
    
    String uid = new Integer(UID).toString();
    int len = uid.length();
    // write(int) keeps only the low eight bits of len.
    os.write(len);
    
    byte onebyte[] = new byte[1];
    for(int i=0; i<len; ++i) { 
      uid.getBytes(i, i+1, onebyte, 0);
      os.write(onebyte[0]);
    }

    return os.toByteArray();
  
  } // public byte[] getByteTable(int prelen, byte[] pre, int UID)


  public boolean handleEvent (Event event) {
  
    // Selection and deselection both re-read the whole selection, so tabUID tracks the list's
    // current state.
    if((event.id == Event.LIST_SELECT || event.id == Event.LIST_DESELECT) && event.target == list_users) { 
      tabUID = list_users.getSelectedIndexes(); 
      // lista UID-ów ma w sobie takie same indeksy, jak lista uzytkownikow, ktorzy
      // sa na niej wypisywani - wychodzimy z zalozenia, ze al elementy dopisywane
      // do list_users sa dopisywane "na odpowiedniej" pozycji w models 
      return true;
    } // if(event.id == Event.LIST_SELECT  && event.target == list_users)
    else if (event.target instanceof Button) { 
      String label = (String) event.arg; 
      if (label != null) {
      
        if (label.equals("SELECT ALL")) {
	  int i=0;
	  while(i<list_users.countItems()) {
  	    list_users.select(i);
	    ++i;
	  }
          // Re-read after selecting every row, so OK sends to all users.
          tabUID = list_users.getSelectedIndexes();
        } // if (label.equals("SELECT ALL"))

          
        if (label.equals("OK")) {
          if (tabUID != null) {
            int len = tabUID.length;
            // One message per selected row, with chosenUID reassigned before each setMessage call.
            for(int i=0; i<len; ++i) {
              chosenUID = users.getUser(tabUID[i]).getUID();
              capp.sendServer(setMessage());
            }
          }

	  // OK closes the frame whether or not anything was sent.
	  stop(); 	  
	} // if (label.equals("OK"))
	
	if (label.equals("CANCEL")) 
	  stop(); 	  	 
	
	// Any button event with a label is consumed; other events return false for default handling.
	return true; 
      } // if(label != null)
    } // if (event.target instanceof Button)
    return false;    
    
  } // public boolean handleEvent (Event event) 
  
  

} // class UserListFrame extends Frame

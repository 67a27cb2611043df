/*
 * Shows and shares each user's availability (present, absent or busy), a free-text comment and the
 * time of the last change, in a table built from the user list of the CollaborationToolsPanel. A
 * button press or comment entry updates this user's row in both data and list, then goes to the
 * server as an EventMessage whose payload starts with 't' and a subtype byte; receiveServer
 * applies the same subtypes when they come from other clients. One client, the one whose user is
 * the first with CA version 11, builds the table from the user list and answers update requests
 * with the whole table, while every other client starts empty and fills its table from that reply.
 * The type 12 message carrying this client's user name must arrive before initialize. Column 0 of
 * list stores each row's index into data, and findIndex and the row-click handler rely on it.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Vector;

import webwisdom.tango.messages.EventMessage;
import webwisdom.tango.messages.LogaccMessage;
import webwisdom.tango.messages.Message;

public class AvailabilityPanel extends Panel {
  private static final String CL = "AvailabilityPanel";
  
  CollaborationToolsPanel ct;
  NMultiList list;
  MyButton absent;
  MyButton present;
  MyButton busy;
  TextField comment;

  /**
   * True while this client builds the table itself; set by initialize and recomputed on each type
   * 7 message, and only then are UPDATE_REQUEST messages answered.
   */
  boolean master = false;
  /**
   * Index of this user's entry in data, set when the table is built from the user list or from an
   * UPDATE reply; left unchanged if the name is not found.
   */
  int my_row;
  /**
   * List row of this user's entry, looked up with findIndex before each local change because the
   * set methods write their cells to this row.
   */
  int current_row;  
  String my_name;  
  /**
   * PerData entries in user-list order; requestUpdate, the UPDATE parser and type 7 handling all
   * test whether it is still empty.
   */
  Vector data;
  boolean initialized = false;

  /**
   * Set by a DATE_AVAILABLE message; tells the UPDATE parser that each entry carries a fourth
   * field, the date.
   */
  boolean date_avail = false;

  /**The is type*/
  final byte IS = 1;
  /**states that are possible*/
  final byte ABSENT = 3;
  final byte PRESENT = 4;
  final byte BUSY = 7;

  /**The comment type*/
  final byte COMMENT = 2;

  /**The update request type (receiver)*/
  final byte UPDATE_REQUEST = 6;
  /**responce the update type (sender)*/
  final byte UPDATE = 5;


  /**date available type (sender)*/
  final byte DATE_AVAILABLE = 8;

  public AvailabilityPanel(CollaborationToolsPanel _ct) {
    super();
    data = new Vector();
    ct = _ct;
    // Null layout: every component sits at the coordinates given by its own reshape call.
    setLayout(null);
    setFont( new Font("Dialog",Font.BOLD,12));
    setBackground(Color.lightGray);

    // init the GUI elements...
    list = new NMultiList(5,false);
    list.reshape(5,5,660,200);
    list.setBackground(Color.white);
    list.setForeground(Color.black);
    list.setFont(new Font("Dialog",Font.PLAIN,12));
    list.setHeadingFont(new Font("Dialog",Font.BOLD,12));
    list.setHeadingColors(Color.white,Color.darkGray);
    add(list);

    String [] headings = new String []
      {"User","Host","is","Comment","Last change at"};
    int tab [] = new int []
      {70, 180, 250, 515, 620};

    for(int i=0;i<5;i++)
      list.setHeading(headings[i],i,tab[i]);

    present = new MyButton("PRESENT");
    present.reshape(5,210,70,30);
    present.setBackground(Color.darkGray);
    present.setForeground(Color.white);
    add(present);
    // New entries default to PRESENT, so that button starts disabled.
    present.disable();    

    busy = new MyButton("BUSY");
    busy.reshape(80,210,50,30);
    busy.setBackground(Color.darkGray);
    busy.setForeground(Color.white);
    add(busy);

    absent = new MyButton("ABSENT");
    absent.reshape(135,210,70,30);
    absent.setBackground(Color.darkGray);
    absent.setForeground(Color.white);
    add(absent);

    comment = new TextField();
    comment.reshape(210,210,405,30);
    comment.setBackground(Color.white);
    comment.setForeground(Color.black);
    add(comment);
    
    // Kept only in a local variable; handleEvent recognises the button by its label.
    MyButton clear = new MyButton("CLEAR");
    clear.reshape(620,210,45,30);
    clear.setBackground(Color.white);
    clear.setForeground(Color.black);
    clear.setFont(new Font("Dialog",Font.PLAIN,10));
    add(clear);
  }

  // requests the availabilitypanel data from the master
  void requestUpdate() {               
    // only while the *data* vector is still empty
    if (data.size() == 0) {
      // The payload is only 't' and UPDATE_REQUEST; the answering client replies with
      // DATE_AVAILABLE and then UPDATE.
      byte[] tb = new byte[2];
      tb[0] = 't';
      tb[1] = UPDATE_REQUEST;
      EventMessage c = new EventMessage(-7,tb);
      ct.sendServer(c);
    }
  }

  /**
   * Compares my_name with the first user having CA version 11 to decide whether this client builds
   * the table or asks for it. If anything throws, for instance my_name still null because no type
   * 12 message has come, the client falls back to requesting the table.
   */
  public void initialize() {
     initialized = true;
     try { 
        if(my_name.equals(
              ct.users.getFirstUserWithCAVersion(11).getUsername())) {         
           master = true;
           ct.CAmaster = true;
           createUsersList();
        }
        else {
           master = false;
           ct.CAmaster = false;
           requestUpdate();
        }
     } catch (Throwable e) {
           System.err.println("AvailabilityPanel.initialize(): exception caught");
           requestUpdate();
     }
  }
  
  /**
   * Rebuilds the list from data: column 0 gets the data index as text, then name, host, state,
   * comment and date, with a null comment or date shown as empty. If any step throws, the rows
   * added so far are still drawn.
   */
  public void display() {
  try {
   list.clear();
   int size = data.size();
   for(int i=0; i<size; i++) {
       list.addTextCell(i,0,Integer.toString(i));
       String uname = ((PerData)data.elementAt(i)).name;
       list.addTextCell(i,1,uname);
       list.addTextCell(i,2,ct.users.getUser(uname).getHost());
       list.addTextCell(i,3,((PerData)data.elementAt(i)).is);
       String com = ((PerData)data.elementAt(i)).comment;
       if(com != null) 
            list.addTextCell(i,4,com);
       else
            list.addTextCell(i,4,"");
       String date = ((PerData)data.elementAt(i)).date;
       if(date!= null) 
            list.addTextCell(i,5,date);
       else
            list.addTextCell(i,5,"");
   } //for i      
   list.redraw();  
  } catch (Exception e) {
       
    list.redraw();  }
  }

  /**
   * Linear scan for the first entry whose name equals name; returns -1 for an empty vector or no
   * match, which callers use to skip updates for unknown users.
   */
  public int search(Vector v, String name) {
    int size = v.size();
    int i = 0;
    while(i<size && !((PerData)v.elementAt(i)).name.equals(name))
      i++;
    if(i < size) 
      return i;
    else
      return -1;
  }
  
  /**
   * Rebuilds data in the order of ct.users.getUsers(), carrying over state, comment and date from
   * the old entry with the same name; users not seen before start as PRESENT with no comment and
   * the current time.
   */
  public void createUsersList() {
     Vector v = ct.users.getUsers();
     int new_size = v.size();
     // The clone keeps the old entries available for lookup after data is emptied.
     Vector temp = (Vector)data.clone();
     data.removeAllElements();
     for(int i=0; i<new_size; i++) {
        PerData p = new PerData();
        String n = (String)v.elementAt(i);
        p.name = new String(n);
        // my_row follows this user's new position, which can shift when users join or leave.
        if(n.equals(my_name))
           my_row = i;
        // is - comment
        int r = search(temp,n);
        if( r != -1) {
           p.is = new String(((PerData)temp.elementAt(r)).is);
           String com = ((PerData)temp.elementAt(r)).comment;
           if(com != null) 
                p.comment = new String(com);
           String date = ((PerData)temp.elementAt(r)).date; 
           if(date != null) 
                p.date = new String(date);
        }
        else {
           p.is = new String("PRESENT");
           p.comment = null; 
           p.date = (new Date()).toString();
        }
        data.addElement(p);
     }
     if(list != null)
          display();
  }


  /**
   * Handles three message types: 3 carries the 't' payloads, 7 triggers a rebuild from the user
   * list, and 12 supplies this client's user name.
   */
  public void receiveServer(Message m) {
    int type;
    type = m.getType();
    switch(type) {
        case 3:
          EventMessage mes = (EventMessage)m;
          int len = mes.getLen();
          byte[] dat = mes.getData();
          // Payloads that are too short, whose stated length exceeds the array or that lack the
          // 't' tag are ignored; tab holds the rest, so tab[0] is the subtype.
          if (dat != null && len > 1 && len <= dat.length && dat[0] == 't') {
            byte[] tab = new byte[len-1];
                ByteArrayInputStream bis = new ByteArrayInputStream(dat,1,len-1);
                bis.read(tab,0,len-1);
                switch(tab[0]) {
                    case IS:
                        // The layout is IS, state, name length, name. Any state other than ABSENT,
                        // including BUSY, is shown as PRESENT; a busy sender also sends a busy
                        // comment.
                        if (tab.length < 3 || !fits(tab, 3, tab[2]))
                            break;
                        String txt = new String("PRESENT");                         
                        if(tab[1]==ABSENT) {
                              txt = new String("absent");
                        }
                        // rr is the user's index in data and r its list row; the cells change only
                        // when r is found, while the date is stamped whenever rr is found.
                        int rr = search(data, new String(tab,0,3,tab[2]));
                        int r = findIndex(rr);
                        if(r != -1) {
                           list.addTextCell(r ,3,txt);
                           ((PerData)data.elementAt(rr)).is = txt;
                           list.redraw();
                        }
                        if(rr != -1)
                           setDate(r,rr);
                        break;
                    case COMMENT:
                        // The layout is COMMENT, text length, text, name length, name, so the name
                        // length sits at 2 + text length. Example: a 5-byte comment from a
                        // 3-letter name needs 1 + 1 + 5 + 1 + 3 = 11 bytes, and fits(tab, 8, 3)
                        // checks 8 + 3 <= 11. Lengths are signed bytes, so a negative one fails
                        // fits.
                        if (tab.length < 2 || !fits(tab, 2, tab[1])
                            || tab.length <= 2 + tab[1]
                            || !fits(tab, 3 + tab[1], tab[2 + tab[1]]))
                            break;
                        // An empty comment is stored as an empty string, not null.
                        String ttxt = new String(tab,0,2,tab[1]);
                        int rr1 = search(data, new String(tab,0,3+tab[1],tab[2+tab[1]]));
                        int r1 = findIndex(rr1);
                        if(r1 != -1) {
                           list.addTextCell(r1,4,ttxt);
                           ((PerData)data.elementAt(rr1)).comment = ttxt;
                           list.redraw();
                        }
                        if(rr1 != -1)
                           setDate(r1,rr1);
                        break;
                    case UPDATE_REQUEST:
                        // DATE_AVAILABLE goes out first so that receivers parse the date fields of
                        // the UPDATE that follows.
                        if(master) {
                           byte [] tabb = new byte[2];
                           tabb[0] = 't';
                           tabb[1] = DATE_AVAILABLE;
                           EventMessage c1 = new EventMessage(-7,tabb);
                           ct.sendServer(c1);

                           ByteArrayOutputStream os = new ByteArrayOutputStream();
                           os.write('t');
                           os.write(UPDATE);                    
                           // Scratch buffer for each field. Every field is written as one length
                           // byte followed by that many bytes, and a null comment or date as a
                           // zero length with nothing after it.
                           byte [] h = new byte[1000];
                           int data_size = data.size();
                           for(int ii=0; ii<data_size; ii++) {
                              int name_len,state_len,com_len,date_len;
                              String name = ((PerData)data.elementAt(ii)).name;                     
                              name_len = name.length();
                              String state = ((PerData)data.elementAt(ii)).is;
                              state_len = state.length();
                              String com = ((PerData)data.elementAt(ii)).comment;
                              if(com != null) 
                                  com_len = com.length();
                              else
                                  com_len = 0;
                              String date = ((PerData)data.elementAt(ii)).date;
                              if(date != null)    
                                  date_len = date.length();
                              else
                                  date_len = 0;
                              // The deprecated String.getBytes(int,int,byte[],int) copies the low
                              // eight bits of each char.
                              name.getBytes(0,name_len,h,0);
                              os.write((byte)name_len);
                              os.write(h,0,name_len);
                              state.getBytes(0,state_len,h,0);
                              os.write((byte)state_len);
                              os.write(h,0,state_len);
                              if(com != null) com.getBytes(0,com_len,h,0);
                              os.write((byte)com_len);
                              if(com != null) os.write(h,0,com_len);
                              if(date != null) date.getBytes(0,date_len,h,0);
                              os.write((byte)date_len);
                              if(date != null) os.write(h,0,date_len);
                           } 
                           EventMessage c = new EventMessage(-7,os.toByteArray());
                           ct.sendServer(c);                        
                        }
                        break;
                    case UPDATE:
                            // Only a client with an empty table takes the reply, so an UPDATE sent
                            // for another client's request does not overwrite an existing table.
                            if(data.size() == 0)   {   
                              try {
                                     int name_len,state_len,com_len,date_len;
                                     byte [] h;
                                     // Offset 1 skips the UPDATE subtype byte; the entries follow.
                                     ByteArrayInputStream is = new ByteArrayInputStream(tab,1,tab.length-1);
                                     int pointer = 0;                                
                                     int available = is.available()-1;
                                     // A length byte reads as 0 to 255, so h holds the longest
                                     // field. A short table makes read throw, and the catch then
                                     // shows the entries parsed so far.
                                     h = new byte [255];
                                     int i = 0;
                                     // pointer counts the bytes consumed and the loop ends when it
                                     // equals the entry bytes. Example: name "ann", state
                                     // "PRESENT", no comment and no date add 3 + 3 + 7 + 0 = 13
                                     // bytes, plus 1 more when date_avail is set.
                                     while(pointer != available+1) {
                                         PerData p = new PerData();                     
                                         name_len = is.read();                                
                                         is.read(h,0,name_len);             //name                               
                                         // The deprecated byte-to-String constructor with high
                                         // byte 0 turns each byte into one char.
                                         p.name = new String(h,0,0,name_len);
                                         if(p.name.equals(my_name))
                                            my_row = i;
                                         state_len = is.read();             //is
                                         is.read(h,0,state_len);
                                         p.is = new String(h,0,0,state_len);
                                         com_len = is.read();               //comment
                                         is.read(h,0,com_len);
                                         if(com_len > 0)
                                             p.comment =  new String(h,0,0,com_len);
                                         else
                                             p.comment = null;
                                         date_len = 0;
                                         // Date fields are read only if DATE_AVAILABLE arrived
                                         // first; without it each entry is read as three fields.
                                         if(date_avail) {
                                           date_len = is.read();              //date
                                           is.read(h,0,date_len);
                                           if(date_len > 0)
                                             p.date =  new String(h,0,0,date_len);
                                           else
                                             p.date = null;
                                         }
                                         data.addElement(p);                    
                                         pointer = pointer + 3 + name_len + state_len + com_len;
                                         if(date_avail)
                                               pointer = pointer +1 +date_len;
                                         i++;
                                     }
                                     if (list != null ) {
                                         display();   
                                     }
                                  } catch (Exception e) {
                                     if (list != null ) 
                                       display();
                                  }                              
                           }
                           break;
                    case DATE_AVAILABLE:
                           date_avail = true;
                           break;
                  }   //switch tab[0]
          }
          break;

       case 7:
          // Runs only after initialize, and on a non-building client only once its table exists,
          // so a client still waiting for its UPDATE reply does not build its own. The role is
          // recomputed after the rebuild because the first user with CA version 11 may have
          // changed.
          if(initialized == true && (data.size() != 0 || master)) {
             createUsersList();
             if(my_name.equals(
                   ct.users.getFirstUserWithCAVersion(11).getUsername())) {         
                master = true;
                ct.CAmaster = true;
             }
             else {
                master = false;
                ct.CAmaster = false;
             }
          }
          break;
        case 12:
          // initialize and every outgoing message depend on this name.
          my_name = new String(((LogaccMessage) m).getUsername());
          break;
    }  // switch Message
  }

 /**
  * Marks this user absent locally and sends IS with ABSENT; with type true it also clears the
  * comment and sends an empty COMMENT. It looks up current_row itself, whereas setPresent, setBusy
  * and setClear rely on the caller.
  */
 public void setAbsent(boolean type) {
   absent.disable();
   present.enable();
   busy.enable();
   
   current_row = findIndex(my_row);
   
   list.addTextCell(current_row,3,"absent");
   list.redraw();
   ((PerData)data.elementAt(my_row)).is = new String("absent");

   int l = my_name.length();
   // The layout is 't', IS, state, name length, name: four header bytes plus the name.
   byte [] tab = new byte[l+4];
   tab[0] = 't';
   tab[1] = IS;
   tab[2] = ABSENT;
   tab[3] = (byte)l;
   my_name.getBytes(0,l,tab,4);
   EventMessage c1 = new EventMessage(-7,tab);
   ct.sendServer(c1);

   if(type == true) {
     comment.setText("");
     list.addTextCell(current_row,4,"");
     list.redraw();
     ((PerData)data.elementAt(my_row)).comment = null;
     // The same array is reused as 't', COMMENT, 0 for empty text, name length, name, which needs
     // the same size.
     tab[1] = COMMENT;
     tab[2] = 0;
     tab[3] = (byte)l;
     my_name.getBytes(0,l,tab,4);
     c1 = new EventMessage(-7,tab);
     ct.sendServer(c1);    
   }
   setDate(current_row,my_row);
 }

 /**
  * Expects current_row already set by the caller. Sends PRESENT, then clears the comment and sends
  * that too; handleEvent stamps the date afterwards.
  */
 public void setPresent() {
   absent.enable();
   present.disable();
   busy.enable();

   list.addTextCell(current_row,3,"PRESENT");
   ((PerData)data.elementAt(my_row)).is = new String("PRESENT");

   int l = my_name.length();
   byte [] tab = new byte[l+4];
   tab[0] = 't';
   tab[1] = IS;
   tab[2] = PRESENT;
   tab[3] = (byte)l;
   my_name.getBytes(0,l,tab,4);
   EventMessage c1 = new EventMessage(-7,tab);
   ct.sendServer(c1);

   comment.setText("");
   list.addTextCell(current_row,4,"");
   list.redraw();
   ((PerData)data.elementAt(my_row)).comment = null;
   tab[1] = COMMENT;
   tab[2] = 0;
   tab[3] = (byte)l;
   my_name.getBytes(0,l,tab,4);
   c1 = new EventMessage(-7,tab);
   ct.sendServer(c1);    
 }

 public void setBusy() {
   absent.enable();
   present.enable();
   this.busy.disable();

   // busy users are shown as present, with a busy comment
   list.addTextCell(current_row,3,"PRESENT");
   ((PerData)data.elementAt(my_row)).is = new String("PRESENT");
   int l = my_name.length();
   byte [] tab = new byte[l+4];
   tab[0] = 't';
   tab[1] = IS;
   tab[2] = BUSY;
   tab[3] = (byte)l;
   my_name.getBytes(0,l,tab,4);
   EventMessage c1 = new EventMessage(-7,tab);
   ct.sendServer(c1);

   // The busy text travels as an ordinary comment, laid out 't', COMMENT, text length, text, name
   // length, name.
   String busy = new String("BUSY!! Please don't disturb");
   // The input field is emptied while the row shows the busy text.
   comment.setText("");
   list.addTextCell(current_row,4,busy);
   list.redraw();
   ((PerData)data.elementAt(my_row)).comment = new String(busy);
   int tl = busy.length();
   tab = new byte[tl+l+4];
   tab[0] = 't';
   tab[1] = COMMENT;
   tab[2] = (byte)tl;
   busy.getBytes(0,tl,tab,3);
   tab[3+tl] = (byte)l;
   my_name.getBytes(0,l,tab,3+tl+1);
   c1 = new EventMessage(-7,tab);
   ct.sendServer(c1);    
 }
 
 /**
  * Clears only the comment and keeps the state; no date is stamped for this action.
  */
 public void setClear() {
    comment.setText("");
    list.addTextCell(current_row,4,"");
    list.redraw();
    ((PerData)data.elementAt(my_row)).comment = null;
    int l = my_name.length();
    byte [] tab = new byte[l+4];
    tab[0] = 't';
    tab[1] = COMMENT;
    tab[2] = 0;
    tab[3] = (byte)l;
    my_name.getBytes(0,l,tab,4);
    EventMessage c1 = new EventMessage(-7,tab);
    ct.sendServer(c1);
 }

 /**
  * Does nothing for empty input. A non-empty comment is sent, then the user is also marked absent
  * locally and on the server. Example: "lunch" from "ann" gives a 12-byte array with 5 at index 2,
  * the text at 3 to 7, 3 at index 8 and the name at 9 to 11.
  */
 public void setComment() {
  String txt = comment.getText();

  if(txt.length() > 0) {
     comment.setText("");
     int tl, l;
     // Receivers read the length byte as signed, so a longer comment is cut to 127 characters.
     if(txt.length() > 127) txt = txt.substring(0,127);
     tl = txt.length();
     list.addTextCell(current_row,4,txt);
     list.redraw();
     ((PerData)data.elementAt(my_row)).comment = txt;
     l = my_name.length();
     byte [] tab = new byte[tl+l+4];
     tab[0] = 't';
     tab[1] = COMMENT;
     tab[2] = (byte)tl;
     txt.getBytes(0,tl,tab,3);
     tab[3+tl] = (byte)l;
     my_name.getBytes(0,l,tab,3+tl+1);
     EventMessage c1 = new EventMessage(-7,tab);
     ct.sendServer(c1);

     absent.disable();
     present.enable();
     busy.enable();

     list.addTextCell(current_row,3,"absent");
     list.redraw();
     ((PerData)data.elementAt(my_row)).is = new String("absent");
     // A new, shorter array is needed because the IS message has no comment text.
     tab = new byte[l+4];
     tab[0] = 't';
     tab[1] = IS;
     tab[2] = ABSENT;
     tab[3] = (byte)l;
     my_name.getBytes(0,l,tab,4);
     c1 = new EventMessage(-7,tab);
     ct.sendServer(c1); 
   }    
 }

 /** places date in *list* and *data*
  *
  * list_row -- row in *list*
  * data_row -- row in *data*
  */
 public void setDate(int list_row, int data_row) {
   // The same Date.toString text of the current time goes to column 5 and into data.
   String date = (new Date()).toString();
   list.addTextCell(list_row,5,date);
   list.redraw();
   ((PerData)data.elementAt(data_row)).date = date;   
 }

 /** tells whether *len* bytes starting at *off* lie inside *b* */
 private static boolean fits(byte[] b, int off, int len) {
   // Rejects negative offsets or lengths, which arise when length bytes are read as signed.
   return off >= 0 && len >= 0 && off + len <= b.length;
 }

 /** finds the index of row */
 private int findIndex(int index) {
   int rows = list.getNumberOfRows();
   for(int i = 0; i < rows; i++) {
     if(Integer.parseInt(list.getCellText(i,0)) == index)
       return i;
   }
   return -1;
 }

  /**
   * Dispatches by button label, by Enter in the comment field and by row activation in the table.
   * Returning false leaves unhandled events to the AWT 1.0 parent chain.
   */
  public boolean handleEvent(Event event) {
    if (event.target instanceof Button) {
      String str = (String)event.arg;
      if(str != null) {
         if(str.equals("ABSENT")) {
           setAbsent(true); 
           return true;
         }
         if(str.equals("PRESENT")) {
           // current_row must be fresh before setPresent, setBusy or setClear write to it.
           current_row = findIndex(my_row);
           setPresent();
           setDate(current_row,my_row);
           return true;
         }
         if(str.equals("BUSY")) {
           current_row = findIndex(my_row);
           setBusy();
           setDate(current_row,my_row);
           return true;
         }
         if(str.equals("CLEAR")) {
           current_row = findIndex(my_row);
           setClear();
           return true;
         } 
      }
    } else {
      if ((event.target instanceof TextField) &&
           (event.id==Event.ACTION_EVENT )) {
           current_row = findIndex(my_row);
           setComment();
           setDate(current_row,my_row);
           return true;
      }
      else {
         if(((event.target instanceof NMultiList)) &&
            (event.id == Event.ACTION_EVENT)) {
            // The event carries the list row; its column 0 gives the data index passed to
            // displayUserDataFrame, which is used only if it is below the row count.
            int row = ((Integer)event.arg).intValue();
            int index = Integer.parseInt(list.getCellText(row,0));
            if(index>= 0 && index < list.getNumberOfRows()) {
              ct.displayUserDataFrame(index);
            }
            return true;
         }
      }
    }
    return false;
  } // handleEvent

}

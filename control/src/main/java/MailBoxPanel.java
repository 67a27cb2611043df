/*
 * Provides a two-tab mail panel. Send Mail builds one length-prefixed message body and sends a
 * copy of it to each selected addressee through the ControlApplication. Inbox lists the messages
 * that addMessage files, along with copies of the ones this user sent. addUser and removeUser keep
 * the addressee list in step with the users vector, and the inbox list stays in step with the
 * messages, responses, subjects and time vectors, so one index names the same entry in each. The
 * newmail flag pairs the calls to the main panel's changeMailIcon: one call when unread mail first
 * arrives, and one when the inbox list is next selected.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.Label3D;
import symantec.itools.awt.TabPanel;

import webwisdom.tango.messages.EventMessage;

public class MailBoxPanel extends BorderPanel {
  TabPanel tabPanel_mailbox;
  BorderPanel panel_sendmail;
  Label3D label_mailto;
  Label3D label_subject;
  Label3D label_text;
  Label3D label_time;
  List list_addressee; 
  TextField textField_subject;
  TextArea textArea_text;
  BorderPanel panel_inbox;
  List list_messages;
  Label3D label_heading_sender;
  Label3D label_heading_subject;
  TextArea textArea_inboxtext;
  MyButton button_delete;
  MyButton button_reply;
  ControlApplication capp;
  /**
   * True from the first filed message until the inbox list is next selected. While it is set, more
   * arrivals do not call changeMailIcon again.
   */
  boolean newmail=false;
  /**
   * The inbox vectors hold, at each index, the text, sender, subject and arrival or send time of
   * the entry shown at that row of list_messages.
   */
  Vector messages=new Vector();
  /**
   * Holds bare user names in the same order as the rows of list_addressee, which also show the
   * host.
   */
  Vector users=new Vector();
  Vector responses=new Vector();
  Vector subjects=new Vector();
  Vector time=new Vector();

  public MailBoxPanel( ControlApplication _capp ) {
    capp=_capp;
	tabPanel_mailbox = new TabPanel();
    tabPanel_mailbox.setLayout( null );
    tabPanel_mailbox.reshape( 0, 0, 662, 237 );
    add( tabPanel_mailbox );
	String[] tempString = new String[ 2 ];
    tempString[ 0 ] = new String( "Send Mail" );
    tempString[ 1 ] = new String( "Inbox" );
    tabPanel_mailbox.setPanelLabels( tempString );
	panel_sendmail = new BorderPanel();
    panel_sendmail.setLayout( null );
    panel_sendmail.reshape( 0, 0, 660, 235 );
    tabPanel_mailbox.add( panel_sendmail );
	label_mailto = new Label3D();
    label_mailto.reshape( 5, 0, 250, 20 );
    label_mailto.setFont(new Font("Dialog", Font.BOLD, 14));
    label_mailto.setForeground( new Color( 255 ) );
    panel_sendmail.add( label_mailto );
    label_mailto.setTextColor( new Color( 16777215 ) );
    label_mailto.setBackground( new Color( 8421000 ) );
	label_mailto.setText( "Mail to:" );
	label_subject = new Label3D();
    label_subject.reshape( 5, 120, 250, 25 );
    label_subject.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    panel_sendmail.add( label_subject );
    label_subject.setTextColor( new Color( 16777215 ) );
    label_subject.setBackground( new Color( 8421000 ) );
    label_subject.setText( "Message Subject:" );
	label_text = new Label3D();
    label_text.reshape( 280, 0, 340, 25 );
    label_text.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    panel_sendmail.add( label_text );
    label_text.setTextColor( new Color( 16777215 ) );
    label_text.setBackground( new Color( 8421000 ) );
    label_text.setText( "Message Text" );
    list_addressee = new List();
    panel_sendmail.add( list_addressee );
    list_addressee.reshape( 5, 20, 250, 70 );
    list_addressee.setMultipleSelections( true );
    list_addressee.setFont( new Font( "Courier", Font.BOLD, 12 ) );
    list_addressee.setBackground( new Color( 16777215 ) );
    list_addressee.setForeground( new Color( 0 ) );
	MyButton b1=new MyButton("SELECT ALL");
	b1.reshape(5,92,100,22);
    b1.setFont( new Font( "Dialog", Font.BOLD, 10 ) );
    panel_sendmail.add( b1 );
    b1.setForeground( new Color( 16777215 ) );
    b1.setBackground( new Color( 8421000 ) );
	MyButton b2=new MyButton("DESELECT");
	b2.reshape(155,92,100,22);
    b2.setFont( new Font( "Dialog", Font.BOLD, 10 ) );
    panel_sendmail.add( b2 );
    b2.setForeground( new Color( 16777215 ) );
    b2.setBackground( new Color( 8421000 ) );
    textField_subject = new TextField();
    textField_subject.reshape( 5, 145, 250, 25 );
    textField_subject.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    textField_subject.setBackground( new Color( 16777215 ) );
    panel_sendmail.add( textField_subject );
    textArea_text = new TextArea();
    textArea_text.reshape( 280, 25, 340, 120 );
    textArea_text.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    textArea_text.setBackground( new Color( 16777215 ) );
    panel_sendmail.add( textArea_text );
	MyButton b3=new MyButton("SEND MESSAGE");
	b3.reshape(300,148,120,25);
    b3.setFont( new Font( "Dialog", Font.BOLD, 10 ) );
    panel_sendmail.add( b3 );
    b3.setForeground( new Color( 16777215 ) );
    b3.setBackground( new Color( 8421000 ) );
	MyButton b4=new MyButton("CLEAR TEXT");
	b4.reshape(480,148,120,25);
    b4.setFont( new Font( "Dialog", Font.BOLD, 10 ) );
    panel_sendmail.add( b4 );
    b4.setForeground( new Color( 16777215 ) );
    b4.setBackground( new Color( 8421000 ) );
	panel_inbox = new BorderPanel();
    panel_inbox.setLayout( null );
    panel_inbox.reshape( 0, 0, 660, 235 );
    tabPanel_mailbox.add( panel_inbox );
    list_messages = new List();
    list_messages.reshape( 5, 25, 250, 120 );
    list_messages.setBackground( java.awt.Color.white );
    list_messages.setForeground( java.awt.Color.black );
	list_messages.setMultipleSelections(false);
    list_messages.setFont( new Font( "Courier", Font.BOLD, 12 ) );
    panel_inbox.add( list_messages );
	label_heading_sender = new Label3D( "Sender",1,2,java.awt.Color.black);
    label_heading_sender.reshape( 5, 5, 75, 20 );
    label_heading_sender.setBackground( new Color( 8421000 ) );
    label_heading_sender.setTextColor( new Color( 16777215 ) );
    label_heading_sender.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
    panel_inbox.add( label_heading_sender );
    label_heading_subject = new Label3D( "Subject",1,2,java.awt.Color.black);
    label_heading_subject.reshape( 80, 5, 175, 20 );
    label_heading_subject.setBackground( new Color( 8421000 ) );
    label_heading_subject.setTextColor( new Color( 16777215 ) );
    label_heading_subject.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
    panel_inbox.add( label_heading_subject );
	label_time = new Label3D();
    label_time.reshape( 270, 5, 345, 25 );
    label_time.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
    panel_inbox.add( label_time );
    label_time.setBackground( new Color( 8421000 ) );
    label_time.setTextColor( new Color( 16777215 ) );
    label_time.setText( "" );

	textArea_inboxtext=new TextArea();
    textArea_inboxtext.reshape( 270, 30, 345, 140 );
    textArea_inboxtext.setBackground( new Color( 16777215 ) );
	panel_inbox.add( textArea_inboxtext );

	button_delete = new MyButton( "DELETE" );
    button_delete.reshape( 5, 148, 120, 25 );
    button_delete.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    button_delete.setBackground( new Color( 8421000 ) );
    button_delete.setForeground( new Color( 16777215 ) );
    panel_inbox.add( button_delete );
	button_reply = new MyButton( "REPLY" );
    button_reply.reshape( 135, 148, 120, 25 );
    button_reply.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    button_reply.setBackground( new Color( 8421000 ) );
    button_reply.setForeground( new Color( 16777215 ) );
    panel_inbox.add( button_reply );

	tabPanel_mailbox.showTabPanel( 0 );
  };


  public void addUser(String user,String host){
    users.addElement(user);
	StringBuffer line=new StringBuffer();
	line.append(user);
	// Pads the name with spaces to nine characters before the host. For "bob" (3 characters) the
	// loop runs for i = 3 to 8 and appends six spaces; a name of nine or more characters gets no
	// padding.
	for (int i=line.length(); i<=8; i++) line.append(" ");
	line.append(host);
    list_addressee.addItem(line.toString());
  }

  public void removeUser(String user){
    // indexOf finds the first match, so if a name was added twice only its earliest row is
    // removed. The same index is removed from both the vector and the list so the two stay
    // aligned.
    int ind=users.indexOf(user);
	try{
	  if (ind!=-1) {
		users.removeElementAt(ind);
	    list_addressee.delItem(ind);
      }
	}
	catch(Exception e){}
  }

  /**
   * Expects the buffer to begin at the sender's length byte, laid out as three
   * length-then-characters fields: sender, subject, text.
   */
  public void addMessage(byte[] tab){
    try{
      // Lengths are read as unsigned bytes, so fields of 0 to 255 characters parse. Any failure
      // is swallowed and nothing is filed, and newmail and the icon stay as they were.
      int len1=tab[0]&0xff;
      // The deprecated String(byte[], hibyte, offset, count) constructor turns each byte into one
      // char whose high byte is zero.
      String user=new String(tab,0,1,len1);
      int len2=tab[1+len1]&0xff;
      String subject=new String(tab,0,2+len1,len2);
      int len3=tab[2+len1+len2]&0xff;
      String text=new String(tab,0,3+len1+len2,len3);

      // The icon is changed only on the change from no unread mail to unread mail, so a burst of
      // arrivals toggles it once.
      if (!newmail) capp.panel_main.changeMailIcon();
	  newmail=true;
	  StringBuffer line=new StringBuffer();
	  line.append(user);
  	  for (int i=line.length(); i<=8; i++) line.append(" ");
	  line.append(subject);
      list_messages.addItem(line.toString());
      responses.addElement(user);
      messages.addElement(text);
      subjects.addElement(subject);
      time.addElement(new Date());
	}
	catch(Exception e){}
  }

  public boolean handleEvent( Event event ) {
	if (event.id==Event.LIST_SELECT) {
      if (event.target.equals(list_messages)) {
       	// Selecting any message marks the whole inbox as read and changes the icon back.
       	if (newmail) {
		  newmail=false;
          capp.panel_main.changeMailIcon(); 
		}
		// The selected row indexes straight into the parallel messages and time vectors.
		textArea_inboxtext.setText((String)messages.elementAt(list_messages.getSelectedIndex()));
        label_time.setText("Message arrived at: "+((Date)time.elementAt(list_messages.getSelectedIndex())).toString());
	    return true;
        }
      return false;
    }
	else if (event.target instanceof Button) {
      String str = ( String ) event.arg;

      if ( str != null ) {
        if ( str.equals( "SELECT ALL" )) {
          int size=list_addressee.countItems();
	      int i=0;
          while(i<size) list_addressee.select(i++);
		  return true;
		} else
		if ( str.equals( "DESELECT" )) {
	      int[] sel=list_addressee.getSelectedIndexes();
		  int i=0;
		  while(i<sel.length) list_addressee.deselect(sel[i++]); 
		  return true;
		} else
        if ( str.equals( "SEND MESSAGE" )) {
	      // The shared body is assembled once: sender name, subject and text, each as a length
	      // byte followed by the characters.
	      ByteArrayOutputStream bo=new ByteArrayOutputStream();
          String user=capp.panel_main.collTools.user_name;
          int len=user.length();
          byte[] tab=new byte[len];
          user.getBytes(0,len,tab,0);
          // write(int) keeps only the low 8 bits, and getBytes keeps only the low 8 bits of each
          // char. The subject and text are therefore cut to the 255 characters a length byte
          // carries.
          bo.write(len);
	      bo.write(tab,0,tab.length);
          String subject=textField_subject.getText();
          // A 300-character subject, for example, is sent as its first 255 characters, so the
          // length byte written below is correct.
          if (subject.length()>255) subject=subject.substring(0,255);
          len=subject.length();
          tab=new byte[len];
          subject.getBytes(0,len,tab,0);
          bo.write(len);
	      bo.write(tab,0,tab.length);
          String text=textArea_text.getText();
          if (text.length()>255) text=text.substring(0,255);
          len=text.length();
          tab=new byte[len];
          text.getBytes(0,len,tab,0);
          bo.write(len);
	      bo.write(tab,0,tab.length);
          int[] sel=list_addressee.getSelectedIndexes();
	      // Each selected addressee gets its own packet: the MAIL code, the addressee's length
	      // byte and name, then a copy of the shared body. It goes to the server as an
	      // EventMessage with type -7.
	      for(int i=0; i<sel.length; i++){
		    ByteArrayOutputStream os=new ByteArrayOutputStream();
		    os.write(LocalConsts.MAIL);
            String dest=(String)users.elementAt(sel[i]);
            len=dest.length();
            tab=new byte[len];
            dest.getBytes(0,len,tab,0);
            os.write(len);
	        os.write(tab,0,tab.length);
	        tab=bo.toByteArray();
	        os.write(tab,0,tab.length);
            EventMessage mailmes=new EventMessage(-7,os.toByteArray());
	        capp.sendServer(mailmes);
          }

		  // The sent message is also filed in this user's own inbox, with this user as sender, so
		  // it can be read again. The newmail flag and the icon are left unchanged.
		  StringBuffer line=new StringBuffer();
		  String tu=new String(capp.panel_main.collTools.user_name);
		  line.append(tu);
	      for (int ii=line.length(); ii<=8; ii++) 
		    line.append(" ");
		  line.append(subject);
          list_messages.addItem(line.toString());
          responses.addElement(tu);
          messages.addElement(text);
          subjects.addElement(subject);
          time.addElement(new Date());
		  return true;
        } else
        if ( str.equals( "CLEAR TEXT" )) {
          textArea_text.setText("");
		  return true;
        } else
        if ( str.equals( "DELETE" )) {
		  // Removes the same index from the list and from all four vectors, so the later rows stay
		  // aligned after the deletion. It also clears the text and time shown for the deleted
		  // entry.
		  int ind=list_messages.getSelectedIndex();
		  try{
		    if (ind!=-1) {
			  list_messages.delItem(ind);
		      messages.removeElementAt(ind);
		      responses.removeElementAt(ind);
		      subjects.removeElementAt(ind);
		      time.removeElementAt(ind);
		      textArea_inboxtext.setText("");
              label_time.setText("");
            }
		  }
		  catch(Exception e){}
          return true;
        } else
        if ( str.equals( "REPLY" )) {
		  int ind=list_messages.getSelectedIndex();
          if (ind!=-1) {
		    // Switches to the Send Mail tab and sets the subject to "Re: " followed by the
		    // original subject.
		    tabPanel_mailbox.showTabPanel( 0 );
		    textField_subject.setText("Re: "+(String)subjects.elementAt(ind));
		    // The sender is looked up again by name, because the addressee list may have changed
		    // since the message arrived. If the sender has left, nothing is selected. Because the
		    // list allows multiple selections, addressees that were already selected stay
		    // selected.
		    int pos=users.indexOf(responses.elementAt(ind));
		    if (pos!=-1) list_addressee.select(pos);
		  }
          return true;
        }
        else return false;
      }
      else return false;
    }
	else return false;                
  };
  
}

/*
 * Builds the login screen as a fixed-position panel with a logo, a user-name field and OK, CLEAR
 * and CANCEL buttons, and passes the entered name to the ControlApplication it was given. Pressing
 * OK, or Enter in the field, runs getData, which keeps at most eight characters, then sends the
 * name with sendUserData. CANCEL asks the application to close its window. displayLoginIncorrect
 * shows a name-taken warning, and pressing Enter in the field hides it again.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

import symantec.itools.awt.ImageButton;

class LoginPanel extends Panel { 
  List list_servers;
  MyButton button_ok;
  MyButton button_clear;
  MyButton button_cancel;
  TextField username;
  String str_usrn;
  ControlApplication capp;
  /**
   * Set by displayLoginIncorrect and cleared when Enter is pressed in the name field, so the
   * warning labels are hidden only while they are showing.
   */
  boolean incorrect_displayed = false;
  Label inc1,inc2;

  public LoginPanel( ControlApplication _capp ) {

    capp = _capp;
	setLayout( null );
	setBackground( java.awt.Color.lightGray );

	Font myFont1 = new Font( "Dialog", Font.BOLD, 16 );
	Font myFont2 = new Font( "Dialog", Font.BOLD, 14 );
	
	ImageButton label_login=new ImageButton();
	label_login.reshape(100,10,500,100);
	add(label_login);
	try {
	  label_login.setImageURL(new URL(capp.getBaseURL()+"/images/tangoLogin.jpg"));
	} catch( MalformedURLException ex ) {
    }
	label_login.setScaleMode(true);
	add(label_login);
	
	Label lu=new Label("User name:");
	lu.reshape(100,150,250,40);
	lu.setFont( myFont1 );
	add(lu);
	username=new TextField(str_usrn,12);
	username.reshape(350,150,250,40);
	username.setFont( myFont1 );
	add(username);

	button_ok = new MyButton( "OK");
	button_ok.setFont(myFont2);
	button_ok.setForeground(java.awt.Color.black);
	button_ok.reshape(100,250, 130, 30);
	button_clear= new MyButton("CLEAR");
	button_clear.setFont(myFont2);
	button_clear.setForeground(java.awt.Color.black);
	button_clear.reshape(285,250, 130, 30);
	button_cancel = new MyButton("CANCEL");
	button_cancel.setFont(myFont2);
	button_cancel.setForeground(java.awt.Color.black);
	button_cancel.reshape(470, 250, 130, 30);

	add(button_ok);
	add(button_clear);
	add(button_cancel);

  } 

  public void clear() {
    username.setText("");
	username.requestFocus();
  } 

  void getData(){
	String pom=new String();
	pom=username.getText();
	// Names longer than eight characters are cut, so "abcdefghij" is sent as "abcdefgh". Shorter
	// names pass unchanged, and an empty field sends an empty name.
	if (pom.length()>8) str_usrn=new String(pom.substring(0,8));
	else str_usrn=new String(pom);
  }

  public void displayLoginIncorrect() {
    // The two labels are built and added only on the first call. Later calls show the same labels
    // again instead of adding duplicates.
    if (inc1==null && inc2==null) {
	  inc1=new Label("LOGIN PROCESS NOT COMPLETED. YOU USED THE NAME OF AN ALREADY EXISTING USER.",Label.CENTER);
	  inc2=new Label("PLEASE TRY ENTERING ANOTHER NAME!",Label.CENTER);
	  inc1.reshape(10,120,670,30);
	  inc1.setFont(new Font("Dialog",Font.BOLD,14));
	  inc1.setForeground(Color.blue);
	  add(inc1);
	  inc2.reshape(10,200,650,30);
      inc2.setFont(new Font("Dialog",Font.BOLD,16));
	  inc2.setForeground(Color.blue);
	  add(inc2);
	}
	else {
	  inc1.show();
	  inc2.show();
	}
	incorrect_displayed=true;
  }

  public boolean handleEvent(Event event) {
    if (event.target instanceof Button) {
	  // Buttons are told apart only by their label text, so a button whose label changes no longer
	  // reaches its branch.
	  String str=(String)event.arg;
	  if (str!=null)
	    if (str.equals("CLEAR")) {
	      clear();
		  return true;
		}
		else if (str.equals("OK")) {
		  getData();		
		  capp.sendUserData(str_usrn," ","");
		  return true;
		}
		  else if (str.equals("CANCEL")) {
		      capp.closeWindow();
			  return true;
		    }
	}
	if (event.target instanceof TextField)
	  if (event.id==Event.ACTION_EVENT) {
	    if (event.target.equals(username)) {
		  // Only Enter in the field clears the warning; the OK button sends the name but leaves
		  // the warning showing.
		  if (incorrect_displayed) {
		    if (inc1!=null) inc1.hide();
			if (inc2!=null) inc2.hide();
		    incorrect_displayed=false;
		  }
	      getData();		
		  capp.sendUserData(str_usrn," ","");
		}
		// Every action event from a text field is consumed here, even one whose target is not the
		// name field.
		return true;
	  }
	return false;
  }
}

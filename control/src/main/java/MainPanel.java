/*
 * Builds the control window's top bar and five-tab area, then routes incoming messages and button
 * actions. Every component is placed by absolute pixel bounds, and the top-bar widths depend on
 * whether the server name could be read. CollaborationToolsPanel is built first because the
 * availability panel and the option list draw on it. It receives every server and application
 * message, while the availability panel gets only certain server message types. handleEvent plays
 * a sound, opens the mailbox tab or starts a logout, depending on which button fired.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.net.URL;

import netscape.security.PrivilegeManager;

import symantec.itools.awt.ImageButton;
import symantec.itools.awt.Label3D;
import symantec.itools.awt.TabPanel;

import webwisdom.tango.messages.LogoutMessage;
import webwisdom.tango.messages.Message;
import webwisdom.tango.messages.SupdMessage;

class MainPanel extends Panel{
  CollaborationToolsPanel collTools;
  MailBoxPanel mailBox;    
  OptionsPanel options;
  HelpPanel help;
  AvailabilityPanel avpan;
  MyButton button_exit;
  Label3D label_title;
  TabPanel tabPanel1;
  Label3D label_user;
  ImageButton imageButton_mail;
  ImageButton imageButton_title;
  DateLabel label_date;
  ControlApplication ca;
  String server;

  /**
   * Tracks which mailbox image is shown. False matches the closed image loaded in the constructor,
   * and changeMailIcon flips it on each call.
   */
  boolean nmail=false;

  public MainPanel(ControlApplication capp, String conffilename) {
    ca = capp;
    // alignment of the panel
	setLayout(null);

	setBackground(Color.lightGray);

    // Created in both cases but added to the panel only when the server name can't be read,
    // because otherwise the server label takes its place.
    label_date = new DateLabel(this);
    label_date.reshape(440,0,200,25);
    label_date.setFont(new Font("Dialog", Font.BOLD, 14));
    label_date.setBackground(new Color(12632256));
    label_date.setBorderIndent(2);

    int w1,x2,w2;
    // If getServer throws an Error, the widths grow to fill the gap: title 80–240, user 240–440
    // and date 440–640. Otherwise the title is 80–200, the user is 200–380 and the server is
    // 380–640.
    try{
      // Server name
      server=new String(ca.getServer());
      Label3D label_server = new Label3D();
      label_server.reshape(380,0,260,25);
      label_server.setFont(new Font("Dialog", Font.BOLD, 14));
      label_server.setBackground(new Color(12632256));
      add(label_server);
      label_server.setBorderIndent(2);
      label_server.setText("SERVER: "+server);
      w1=120;
      x2=200;
      w2=180;
    }catch(Error e){
      add(label_date);
      w1=160;
      x2=240;
      w2=200;
    }
    
    button_exit = new MyButton("EXIT");
	button_exit.reshape(0,0,80,25);
	button_exit.setFont(new Font("Dialog", Font.BOLD, 12));
	add(button_exit);

    imageButton_title = new ImageButton();
    imageButton_title.reshape(80,0,w1,25);
    add(imageButton_title);

    try { imageButton_title.setImageURL(new URL(capp.getBaseURL()+"/images/tangoLabel.gif")); }
    catch (java.net.MalformedURLException mue) { };
    imageButton_title.setScaleMode(true);

    label_user = new Label3D();
    label_user.reshape(x2,0,w2,25);
    label_user.setFont(new Font("Dialog", Font.BOLD, 14));
    label_user.setBackground(new Color(12632256));
    add(label_user);
    label_user.setBorderIndent(2);
  
    imageButton_mail = new ImageButton();
    imageButton_mail.reshape(647,0,47,25);
   
    add(imageButton_mail);

    try { imageButton_mail.setImageURL(new URL(capp.getBaseURL()+"/images/mbox.gif")); }
    catch ( java.net.MalformedURLException mue) { };
    imageButton_mail.setScaleMode(true);
  
    tabPanel1 = new TabPanel();
    tabPanel1.setLayout(new BorderLayout(0, 0));
    tabPanel1.reshape(0,26,700,297);
    tabPanel1.setBackground(new Color(12632256));

    add(tabPanel1);
	
    // Labels match tabs by position, so they must stay aligned with the five add calls below.
    // handleEvent's showTabPanel(2) relies on MailBox being third.
    String[] tempString = new String[5];
    tempString[0] = new String("Collaboratory Tools");
    tempString[1] = new String("Users");
    tempString[2] = new String("MailBox");
	tempString[3] = new String("Configuration");
    tempString[4] = new String("Help");
    tabPanel1.setPanelLabels(tempString);

    collTools = new CollaborationToolsPanel(capp, conffilename);
    collTools.reshape(0,33,700,263);
    tabPanel1.add(collTools);

    avpan = new AvailabilityPanel(collTools);
    avpan.setLayout(null);
    avpan.reshape(0,33,700,263);
    tabPanel1.add(avpan);
	
    mailBox = new MailBoxPanel(capp);
    mailBox.setLayout(null);
    mailBox.reshape(0,33,700,263);
    tabPanel1.add(mailBox); 
	
    options = new OptionsPanel(capp);
	options.setLayout(null);
    options.reshape(0,33,700,263);
	tabPanel1.add(options);

    help = new HelpPanel(capp);
	help.setLayout(null);
    help.reshape(0,33,700,263);
    tabPanel1.add(help); 

	tabPanel1.showTabPanel(0);

    // Must run after collTools exists, since it reads that panel's apdef field.
    options.generateList(collTools.apdef);
  }

  public void changeMailIcon() {
    String str = new String();
    if (nmail) {
      str = new String("/images/mbox.gif");
      nmail=false;
    }else{
      str = new String("/images/mboxOpen.gif");
      nmail=true;
    }
    try { imageButton_mail.setImageURL(new URL(ca.getBaseURL()+str)); }
    catch (java.net.MalformedURLException mue) { }
    imageButton_mail.repaint();
  }

  public void setUserLabel(){
    label_user.setText("USER: "+collTools.user_name);
  }

  public void handleTCclosed(){
    options.handleTCclosed();
  }

  public void disableVoice(){
    options.disableVoice();
  }

  public void enableVoice(){
    options.enableVoice();
  }

  public void receiveServer(Message m){
    collTools.receiveServer(m);
	// && binds tighter than ||, so the SupdMessage cast and PARAM check run only for type 7. Types
	// 12 and 3 pass whatever their parameter.
	if(m.getType()==7
	   && (((SupdMessage)m).getPARAM()== 26
	       || ((SupdMessage)m).getPARAM() == 27)
	   || m.getType()==12
	   || m.getType()==3){
	  avpan.receiveServer(m);
	}
  }

  public void receiveApp(int AID,Message m){
        collTools.receiveApp(AID,m);
  }

  public boolean handleEvent(Event e){
    if (e.target.equals(imageButton_title) && e.id==Event.ACTION_EVENT) {
      ca.play(ca.getBaseURL()+"/sounds/tango.au");
    } 
  		else if (e.target.equals(imageButton_mail) && e.id==Event.ACTION_EVENT) {
		  tabPanel1.showTabPanel(2);
  		   } 
  				else if (e.target instanceof Button && e.id==Event.ACTION_EVENT) {
	try{
	  // A failure to get the privilege is ignored and the logout still proceeds.
	  PrivilegeManager.enablePrivilege("UniversalExitAccess");
	}catch(Exception exc){}
  	LogoutMessage m = new LogoutMessage(collTools.myUID);
  	String string=new String("Logging out of the system");
  	new AnswerFrame(string, collTools, m);
  	return true;
  	}
  	
  // Returning true consumes the event; false lets it continue to the parent container.
  return false;
  }
}

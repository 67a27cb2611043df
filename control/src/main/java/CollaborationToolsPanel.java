import java.awt.Button;
import java.awt.Event;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.TabPanel;

import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.CAppAnswerEventMessage;
import webwisdom.tango.messages.CAppRequestEventMessage;
import webwisdom.tango.messages.CommandMessage;
import webwisdom.tango.messages.EventMessage;
import webwisdom.tango.messages.FinishMessage;
import webwisdom.tango.messages.JansMessage;
import webwisdom.tango.messages.JaskMessage;
import webwisdom.tango.messages.JoinMessage;
import webwisdom.tango.messages.LogaccMessage;
import webwisdom.tango.messages.MansMessage;
import webwisdom.tango.messages.MaskMessage;
import webwisdom.tango.messages.MasterMessage;
import webwisdom.tango.messages.Message;
import webwisdom.tango.messages.RansMessage;
import webwisdom.tango.messages.RaskMessage;
import webwisdom.tango.messages.RjoinMessage;
import webwisdom.tango.messages.SupdMessage;

// Class CollaborationToolsPanel
// class providing the Application Logic of Collaborative Applications. 
public class CollaborationToolsPanel extends BorderPanel {
    // class label suitable for debugging...
    private static final String CL = "CollaborationToolsPanel";
    // parent
    ControlApplication capp;
    // are we operating in the master mode?
    boolean CAmaster = false;
    // dictionary of applications
    AppDef apdef;
    // dictionary of active sessions
    SessStor sessions;
    // dictionary of active users
    UserStor users;
    // local UID of this user
    public int myUID;
    // user information
    String user_name, host_name, image_url;
    // AID of Voice On Demand specific application
    int vodAID;
    // have we started a Voice On Demand session?
    boolean VODmaster;
    // currently selected session in the session list -->
    // also comes from the events from session list!
    int session_list_index = -1;
    // tab panel of application selection panels
    TabPanel panel;
    // folders of applications
    AppsPanel[] folders;
    // lists panel holding session list and tools list
    BorderPanel panel_lists;
    // tools panel
    ToolsPanel panel_tools;
    // sessions list panel
    SessListPanel panel_sesslist;
    // pinged and hailed user dialogs
    UserDataFrame ping;
    HailFrame hailframe;

    // CollaborationToolsPanel constructor
    // conffilename name of the DEFS file to be used (local path)
    public CollaborationToolsPanel(ControlApplication _capp, String conffilename) {
	// load application definitions
	apdef = new AppDef(this, _capp.getBaseURL(), conffilename);
	setLayout(null);
	// store parent application
	capp = _capp;
	// create applications panel
	panel = new TabPanel();
	panel.setLayout(null);
	// reshape it
	panel.reshape(0, 0, 670, 128);
	add(panel);
	// create tabs in the apps panel
	final int FOLDERS = apdef.FOLDERS_NUMBER;
	folders = new AppsPanel[FOLDERS];
	String[] tempString = new String[FOLDERS];
	int i=0, not_empty = 0;
	for ( ;i < FOLDERS; ++i) {
	    // fill the tab only if it is not empty
	    if (apdef.folder_data[i].getNumber() > 0) {
		// create an applications panel
		folders[i] = new AppsPanel(capp.getBaseURL(), 
					   apdef.getFolder(i));
		// set up parameters
		folders[i].reshape(0, 0, 670, 105);
		// add the panel to the tabs
		panel.add(folders[i]);
		tempString[not_empty++] = new String(apdef.folder_data[i].getName());
	    }
	}
	// reduce the number of tabs: clear off empty tabs!
	String[] fnames = new String[not_empty];
	for (i = 0; i<not_empty; ++i) 
	    fnames[i] = new String(tempString[i]);
	panel.setPanelLabels (fnames);
	panel.showTabPanel(0);

	// create lists panel
	panel_lists = new BorderPanel();
	panel_lists.setLayout(null);
	panel_lists.reshape(0, 110, 660, 120);
	add(panel_lists);
	// tools panel
	panel_tools = new ToolsPanel();
	panel_tools.setLayout(null);
	panel_tools.reshape(0, 5, 225, 90);
	panel_lists.add(panel_tools);
	// session list panel
	panel_sesslist = new SessListPanel();
	panel_sesslist.setLayout(null);
	panel_sesslist.reshape(230, 5, 410, 90);
	panel_lists.add(panel_sesslist);
	// create sessions storage vector
	sessions = new SessStor(panel_sesslist);
	// create users storage vector
	users = new UserStor();
	// voice support is turned off
	capp.setVoiceOption(false);
    }
    
    // add a folder to panel
    // identified by folder's index
    public void addFolder(int i) {
	if (apdef.folder_data[i].getNumber() > 0) {
	    // create an applications panel
	    folders[i] = new AppsPanel(capp.getBaseURL(), 
				       apdef.getFolder(i));
	    // set up parameters
	    folders[i].reshape(0, 0, 670, 105);
	    // add tab panel label
	    panel.addTabPanel(apdef.folder_data[i].getName(),
			      true,
			      folders[i]);
	}
    }

    // some code for starting the application (or a session)
    // identified by application type (from folders)
    // and application session (0, when a new session)
    private void handleStartApp (int AT, int SID) {
	// how many sessions are allowed?
	int sa = apdef.getSessionsAllowed(apdef.getIndex(AT));
	// how many sessions opened at this site?
	int so = apdef.getSessionsOpened(apdef.getIndex(AT));
	// start application only if allowed to
	if (sa == 0 || sa>so) {
	    // if starting Voice On Demand session --> we are the master
	    if (SID == 0 && AT == 38)
		VODmaster = true;
	    // prepare join message
	    Message m = new JoinMessage(AT, SID);
	    // send a join message to the server!
	    sendServer (m);
	    if (SID != 0)
		capp.tangoconsole.
		    add(new StringBuffer("Request to join a ").
			append(apdef.getType(apdef.getIndex(AT))).
			append(" session has been sent to master of this session").
			toString());
	}
    }

    public boolean handleEvent(Event event) {
	// check if the event comes from session list!
	if (event.target.getClass().getName().equals("NMultiList") &&
	    (event.id==Event.ACTION_EVENT||
	     (event.id==Event.MOUSE_DOWN&&event.modifiers==Event.CTRL_MASK))) {
	    Vector vect = (Vector) event.arg;
	    String type = (String) vect.elementAt(0);
	    if (type.equals("sessions")) {
		session_list_index = (Integer) vect.elementAt(1);
		int usnum = users.count();
		if (usnum > 1)
		    usnum = 20;
		else
		    usnum = 10;
		panel_tools.
		    setToolsButtons(sessions.
				    getParticipantType(session_list_index) % 10,
				    10 * (sessions.
					  getParticipantType(session_list_index) / 10),
				    usnum
				    );
		// disable floor buttons for Microsoft applications
		int AID = sessions.getAIDofIndex(session_list_index);
		if (AID != -1 && 
		    apdef.getFolder("Microsoft Applications").
		    contains(sessions.getATofAID(AID))) {
		    panel_tools.disableFloorButtons();
		}
	    } // handle session list selection events
	    else if (type.equals("focus")) { // handle call to set focus
		// index of the session in the list
		int focus_session = (Integer) vect.elementAt(1);
		int AID = sessions.getAIDofIndex (focus_session);
		// all session OK?
		if (AID != -1 && capp.appExists (AID)) {
		    // change focus on the local application (force browser)
		    capp.setFocus (AID);
		    // change focus in all other applications...
		    // construct message
		    byte[] tab = new byte[1];
		    tab[0] = LocalConsts.FOCUS;
		    CAppAnswerEventMessage at = new CAppAnswerEventMessage(tab);
		    sendApp(AID, at);
		    // send this information to peers!
		    if (event.modifiers==Event.CTRL_MASK) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(LocalConsts.FOCUS_ALL);
			// construct data output stream
			DataOutputStream dos = new DataOutputStream(bos);
			try {
			    int SID = sessions.getSID(focus_session);
			    dos.writeInt(SID);
			} catch (Exception e) {}
			EventMessage focusmes= new EventMessage(-7, bos.toByteArray()); 
			// send to the server
			sendServer(focusmes);
		    }
		}
	    }
	    // event was handled...
	    return(true);
	} // handle session list events
	else if (event.target.getClass().getName().equals("symantec.itools.awt.ImageButton")) {
	    String name = (String) event.arg;
	    // an application button was pressed,
	    // so let's start the application
	    int AT = apdef.getATOfNickName (name);
	    // handle the application start procedure...
	    handleStartApp (AT, 0);
	    // event was handled
	    return (true);
	} // handle tools panel launch events
	else if (event.target instanceof Button) {
	    String str = (String)event.arg;
	    if (str != null) {
		// we have a join session button event here
		if (str.equals("Join session")) {
		    int SID  = sessions.getSID(session_list_index);
		    int AT   = sessions.getAT(SID);
		    // RequestAddToSession
		    handleStartApp (AT, SID);
		}
		if (str.equals("Remote open")) {
		    // SID and AT of the session (looked up via index in session list - user selection event)
		    int SID  = sessions.getSID(session_list_index);
		    int AT   = sessions.getAT(SID);
		    // prepare remote open message
		    RjoinMessage  m = new RjoinMessage(AT, SID, 0);
		    // create list of users
		    UserStor ro_users = (UserStor) users.clone();
		    // remove participants of the session from this list..
		    Vector remnam = ro_users.removeParticipants(sessions.getParticipantsOfSID(SID), AT);
		    // display user list frame dialog
		    new UserListFrame(capp, m, ro_users, "REMOTE OPEN", remnam);
		}
		if (str.equals("Become master")) {
		    // send MasterMessage to server
		    int SID  = sessions.getSID(session_list_index);
		    Message m = new MasterMessage(SID);
		    sendServer (m);
		    capp.tangoconsole.
			add(new StringBuffer("Request for master of a ").
			    append(apdef.getType(apdef.getIndex(sessions.getAT(SID)))).
			    append(" session has been sent").
			    toString());
		}
		if (str.equals("Grant master")) {
		    // send grant message to chosen participants of the session
		    int SID  = sessions.getSID(session_list_index);
		    MansMessage m=new MansMessage(SID, 0, 28);
		    UserStor gm_users = (UserStor)(sessions.getParticipantsOfSID(SID)).clone();
		    // remove the master from the list!
		    gm_users.removeUser(sessions.getMasterUID(SID));
		    new UserListFrame(capp, m, gm_users, "GRANT_MASTER", null);
		}
		if (str.equals("Local close")) {
		    // close the local application
		    int AID  = sessions.getAIDofIndex(session_list_index);
		    // hand over mastership if we are the master
		    checkOwnership(AID);
		    finishApp(AID);
		}
		if (str.equals("Remote close")) {
		    // send remote close of application to chosen participants
		    int SID  = sessions.getSID(session_list_index);
		    // construct byte table
		    byte[] tab = getByteTable(SID);
		    // prepare message and wrap it into EventMessage
		    EventMessage m = new EventMessage(-7,tab);
		    // create participant list
		    UserStor rc_users = (UserStor)(sessions.getParticipantsOfSID(SID)).clone();
		    // remove master from the list!
		    rc_users.removeUser(sessions.getMasterUID(SID));
		    // create list of participants
		    new UserListFrame(capp, m, rc_users, "REMOTE CLOSE", null);
		}
		// in this list, some button was pressed --> buttons should be disabled
		// clear the state of panel tools
		panel_tools.disableAllButtons();
		// clear the state of session list
		panel_sesslist.deselect();
		// event was handled
		return (true);
	    }
	}
	return super.handleEvent(event);
    }

    // display information about the user
    public void displayUserDataFrame (int index) {
	User usr = users.getUser(index);
	Date date = usr.getLoginDate();
	String name = usr.getUsername();
	String host = usr.getHost();
	usr.getImageURL();
	new UserDataFrame (name, host, date, sessions.getSessionsOfUser(name), this);
    }

    // method for constructing byte tables containing 
    // useful information 'hidden' in parameters
    public byte[] getByteTable (int SID) {
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	os.write(LocalConsts.REMOTE_CLOSE);
	String sid = new Integer(SID).toString();
	int len = sid.length();
	os.write(len);
	int i = 0;
	byte[] onebyte = new byte[1];
	for (; i<len; ++i) {
	    sid.getBytes(i,i+1,onebyte,0);
	    os.write(onebyte[0]);
	}
	return (os.toByteArray());
    }
    
    // run the application
    // identified by AT --> application type (Tools Defined)
    // SID --> session ID (not zero if we are joining a session)
    public void runApplication(int AT, int AID, int SID) {
	System.out.println ("CollaborationToolsPanel.runApplication("+AT+","+AID+","+SID+")");
	// handle VOD
	if (AT == 38) {
	    // setup AID
	    vodAID = AID;
	    // turn off voice
	    capp.setVoiceOption (false);
	    // and disable voice menu for the time we are on VOD
	    capp.disableVoice();
	}
	// is it an applet?
	boolean applet = apdef.isApplet(apdef.getIndex(AT));
	// it is an stand alone application
	boolean application = apdef.isApplication(apdef.getIndex(AT));
	// start application
	if (application) 
	    capp.startApplication(AID,SID,AT);
	// an applet, but only if not application
	if (applet && (!application)) {
	    String path = apdef.getPath (apdef.getIndex(AT));
	    String height = new String(apdef.getHeight(apdef.getIndex(AT)));
	    String width = new String(apdef.getWidth(apdef.getIndex(AT)));
	    // start applet only if it has a width
	    if (width.length()!=0) {
		capp.startApplet(path, AID, SID, AT, height, width);
	    }
	}
	// both applet and application --> open VOD window when we are the VOD master
	if (applet && application && VODmaster) {
	    // update path names
	    String path = apdef.getPath(apdef.getIndex(AT));
	    String height = new String(apdef.getHeight(apdef.getIndex(AT)));
	    String width = new String(apdef.getWidth(apdef.getIndex(AT)));
	    // create VOD applet window
	    capp.openVODwindow(path, height, width);
	}
	capp.tangoconsole.add(new StringBuffer("Local ").
			      append(apdef.getType(apdef.getIndex(AT))).
			      append(" application has been opened").
			      toString());
    }

    // send respond to the message...
    // answers are quite more complicated...
    // all operations that alter the state of something should have these!
    public synchronized void sendMessage(Object m, boolean answeryes) {
	int type = ((Message) m).getType();
	if (answeryes)
	    // depending on the message type, a different procedure is needed!
	    switch (type) {
	    case 6: { // remote open answer
		int AT         = ((RansMessage) m).getAT();
		int SID        = ((RansMessage) m).getSID();
		int RUID       = ((RansMessage) m).getRemoteUID();
		int LUID       = ((RansMessage) m).getLocalUID();
		Message mes    = new RansMessage (AT, LUID, RUID, SID, 28);
		sendServer (mes);
	    } break;
	    case 10: { // become master answer
		int SID = ((MansMessage) m).getSID();
		int UID = ((MansMessage) m).getUID();
		Message mes = new MansMessage (SID, UID, 28);
		sendServer (mes);
	    } break;
	    case 13: { // logout request answer
		sendServer ((Message) m);
		capp.logout();
		capp.closeWindow();
	    } return;
	    case 16: {
		int AT         = ((JansMessage) m).getAT();
		int SID        = ((JansMessage) m).getSID();
		int UID        = ((JansMessage) m).getUID();
		Message mes    = new JansMessage (AT, SID, UID, 28);
		sendServer (mes);
	    } break;
	    default: {
		sendServer ((Message) m);
	    }
	    }
	else { // answer was negative!
	    // in case: logout
	    if (type != 13)
		sendServer ((Message) m);
	};
	if (type != 13) {
	    String tmes;
	    if (answeryes) tmes = new String("Request has been accepted");
	    else tmes = new String("Request has been refused");
	    capp.tangoconsole.add(tmes);
	}
    }

    // FinishApp procedure...
    // AID --> application index to terminate locally
    public void finishApp(int AID) {
	// testing if this is a BV application?
	// if yes --> pass a leave message
	if (sessions.getATofAID(AID) >= BuenaVistaConsts.ATMIN && sessions.getATofAID(AID) <= BuenaVistaConsts.ATMAX) {
	    System.out.println("CollaborationToolsPanel.finishApp("+AID+"): BV user="+user_name);
	    // byte array for constructing useful applet-app messages!
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    // pass LEAVE message
	    bos.write('>');
	    CAppAnswerEventMessage at = new CAppAnswerEventMessage
		(bos.toByteArray());
	    // send data to the side
	    sendApp(AID,at);
	}
	if (vodAID == AID || sessions.getATofAID(AID) == 82) {
	    // construct message to pass to VOD or to the application
	    byte[] tab = new byte[1];
	    tab[0]     = 12;
	    AppEventMessage vodmes = new AppEventMessage(30, tab); 
	    // pass command to stop local application..
	    sendApp(AID, vodmes);
	    // if this is a VOD session - close VOD operation!
	    if (vodAID == AID) 
		// close VOD local window
		capp.closeVODwindow();
	}
	// destroy the application
	capp.finish(AID);
	// send FINISH message to the server
	FinishMessage m = new FinishMessage (AID);
	sendServer(m);
    }

    // anti-dropout procedure...
    // if we are the master, pass mastership to a new master
    public void checkOwnership (int AID) {
	int li = sessions.indexOfAID(AID);
	int SID = sessions.getSID(li);
	int PM = sessions.getParticipantType(li);
	if (PM == 21) {
	    // compute new master
	    int UID = sessions.getNewMaster(li);
	    // inform all participants about this information
	    MansMessage sm = new MansMessage(SID, UID, 28);
	    sendServer(sm);
	}
    }

    // AID --> applet ID to get the list of users
    // hosts --> send hosts information, instead of users
    // uid --> send UID information, instead of users
    public byte[] createUsersTable (int AID, boolean hosts, boolean uid) {
	UserStor particips = sessions.getParticipants (AID);
	ByteArrayOutputStream outtab = new ByteArrayOutputStream();
	if (particips != null) {
	    DataOutputStream dos=null;
	    if (hosts) outtab.write('|');
	    else if (uid) outtab.write('}');
	    else outtab.write('\005');
	    // string converter
	    byte[] tab = new byte[50];
	    int numb = particips.count(); int p=0;
	    if (uid || hosts) dos = new DataOutputStream(outtab);
	    for (;p < numb; ++p) {
		User u = particips.getUser(p);
		String str = u.getUsername();
		if (!hosts && !uid) {
		    int strlength = str.length();
		    outtab.write(strlength);
		    str.getBytes(0, strlength, tab, 0);
		    outtab.write(tab, 0, strlength);
		} else if (hosts && dos!=null) {
		    try {
			String hstr = u.getHost();
			dos.writeUTF(str);
			dos.writeUTF(hstr);
		    } catch (Exception e) {}
		} else if (uid && dos!=null) {
		    try {
			dos.writeInt(u.getUID());
			dos.writeUTF(str);
		    } catch (Exception e) {}
		}
	    }
	}
	return (outtab.toByteArray());
    }

    // send a hail message to the user with the given name
    public void hail (String name) {
	int len1 = name.length();
	int len2 = user_name.length();
	byte[] tab = new byte[len1+len2+3];
	tab[0] = LocalConsts.HAIL;
	tab[1] = (byte) len1;
	name.getBytes(0,len1,tab,2);
	tab[2+len1] = (byte) len2;
	user_name.getBytes(0,len2,tab,3+len1);
	EventMessage hailmes = new EventMessage(-7, tab);
	// send HAIL message to the user
	sendServer (hailmes);
    }
   
    // release the pending ping
    public void releasePing () {
	if (ping != null) ping = null;
    }

    // ping information about the user, if this is ours!
    // username is the user name
    public boolean ping (UserDataFrame f, String name) {
	if (ping == null) {
	    ping = f;
	    // create an EventMessage to ping user with name
	    int len = name.length();
	    byte[] tab = new byte[len + 1];
	    tab[0] = LocalConsts.PING_REQUEST;
	    name.getBytes(0, len, tab, 1);
	    EventMessage pingmes = new EventMessage(-7, tab);
	    // send PING message to the user
	    sendServer (pingmes);
	    return (true);
	} else {
	    return (false);
	}
    }

    // write the vector out to output tab
    void writeVector (ByteArrayOutputStream outtab, String str, Vector AT) {
	// some auxiliary variables
	byte[] tab = new byte[50];
	int strlength = str.length();
	outtab.write(strlength);
	str.getBytes(0, strlength, tab, 0);
	outtab.write(tab, 0, strlength);
	DataOutputStream dos = new DataOutputStream (outtab);
	int i = 0;
	try {
	    int s = AT.size();
	    dos.writeInt(s);
	    for (; i<s; )
		dos.writeInt (((Integer) AT.elementAt (i++)).intValue());
	} catch (Exception e) {}
    }

    // update a session...
    // AID of application, SID of session, AT type of application, and UID of user
    // are considered to be well known... well checked already..
    void updateSessionData (int AID, int SID, int AT, int UID) {
	try {
	    if (apdef.getIndex(AT) != -1) {
		// is it a BV application?
		if (AID == -1 && (AT >= BuenaVistaConsts.ATMIN && AT <= BuenaVistaConsts.ATMAX) && sessions.sessionExists (SID) && sessions.isMember (SID)) {
		    System.out.println("CollaborationToolsPanel.updateSessionData(): BV user="+users.getUserName(UID));
		    // byte array for constructing useful applet-app messages!
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    // pass NEW user message
		    bos.write('=');
		    User u = users.getUserOfUID(UID);
		    u.convertIPAddress(bos);
		    u.writeUID(bos);
		    u.writeUsername(bos);
		    // take thisAID of the corresponding session
		    int thisAID = sessions.getAID(SID);
		    CAppAnswerEventMessage at = new CAppAnswerEventMessage
			(bos.toByteArray());
		    // send data to the side
		    sendApp(thisAID,at);
		}
		// clear the state of panel tools
		panel_tools.disableAllButtons();;
		// clear the state of session list
		panel_sesslist.deselect();
		if (sessions.sessionExists (SID)) {
		    if (UID!=myUID) capp.play(apdef.newpartURL);
		    else capp.play(apdef.slaveURL);
		} else {
		    if (UID!=myUID) capp.play(apdef.newsessURL);
		}
		String usern = users.getUserName(UID);
		String hostn = users.getHostName(UID);
		// update session database
		sessions.updateSession (AT, apdef.getType(apdef.getIndex(AT)), SID, UID, usern, hostn);
		// update also direct passes to local application --> helper client
		if (UID==myUID) sessions.addLocalApplication (SID, AID);
		else AID = sessions.getAID (SID);
		// pass data to application directly
		if (AID != -1 && capp.appExists(AID) && !(apdef.isApplication(apdef.getIndex(AT)))) {
		    // create users table
		    byte[] tab = createUsersTable (AID, false, false);
		    // pass data to application...
		    CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		    sendApp (AID, sm);
		}
		if (UID!=myUID) 
		    capp.tangoconsole.add(new StringBuffer("Information about a ").
					  append(apdef.getType(apdef.getIndex(AT))).
					  append(" session has been updated").
					  toString());
	    }
	} catch (Exception ex) { ex.printStackTrace(System.err); }
    }

    // add a local application of a session
    public synchronized void addApplication(int AID, int SID, int AT) {
	try {
	    // flushing information to the local client for this application!
	    if (AT >= BuenaVistaConsts.ATMIN && AT <= BuenaVistaConsts.ATMAX) { // it is some BV application
		// check if this session exists?
		if (sessions.sessionExists (SID)) {
		    System.out.println("CollaborationToolsPanel.addApplication(): BV session exists, sending JOIN to "+user_name);
		    // byte array for constructing useful applet-app messages!
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    // pass JOIN message!
		    bos.write('<');
		    // number of participants, including ourselves
		    UserStor pus = sessions.getParticipantsOfSID(SID);
		    int parts = pus.count()+1;
		    bos.write((byte) parts);
		    System.out.println("CollaborationToolsPanel.addApplication(): BV session: participants="+parts);
		    // first take the UID of the masters!
		    int masterUID = sessions.getMasterUID(SID);
		    // write the master first
		    User u = users.getUserOfUID(masterUID);
		    u.convertIPAddress(bos);
		    u.writeUID(bos);
		    u.writeUsername(bos);
		    CAppAnswerEventMessage at = new CAppAnswerEventMessage
			(bos.toByteArray());
		    // send data to the side
		    sendApp(AID,at);
		    // than leave the rest..
		    for (int i=0;i<parts-1;++i) {
			// distribute data about peers...
			// we should not include master again...
			if (pus.getUID(i) != masterUID) {
			    System.out.println("CollaborationToolsPanel.addApplication(): BV session exists, sending NEW user="+pus.getUser(i).getUsername()+" to "+user_name);
			    bos = new ByteArrayOutputStream();
			    // pass NEW user message
			    bos.write('=');
			    User u2 = users.getUser(pus.getUser(i).getUsername());
			    u2.convertIPAddress(bos);
			    u2.writeUID(bos);
			    u2.writeUsername(bos);
			    // oh, yes, do send message
			    at = new CAppAnswerEventMessage
				(bos.toByteArray());
			    // send data to the side
			    sendApp(AID,at);
			}
		    }
		    // and then pass data about myself to myself - oh, well
		    System.out.println("CollaborationToolsPanel.addApplication(): BV session exists, sending NEW user="+user_name+" to "+user_name);
		    bos = new ByteArrayOutputStream();
		    // pass NEW user message
		    bos.write('=');
		    User u3 = users.getUserOfUID(myUID);
		    u3.convertIPAddress(bos);
		    u3.writeUID(bos);
		    u3.writeUsername(bos);
		    // oh, yes, do send message
		    at = new CAppAnswerEventMessage
			(bos.toByteArray());
		    // send data to the side
		    sendApp(AID,at);
		} else {
		    System.out.println("CollaborationToolsPanel.addApplication(): BV new session, sending JOIN to "+user_name);
		    // byte array for constructing useful applet-app messages!
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    // pass JOIN message!
		    bos.write('<');
		    // one participant only
		    bos.write(1);
		    // take the UID of USER!
		    User u = users.getUserOfUID(myUID);
		    u.convertIPAddress(bos);
		    u.writeUID(bos);
		    u.writeUsername(bos);
		    CAppAnswerEventMessage at = new CAppAnswerEventMessage
			(bos.toByteArray());
		    // send data to the side
		    sendApp(AID,at);
		}
	    }
	    // update local session data
	    updateSessionData (AID, SID, AT, myUID);
	    // increment the number of applications open
	    apdef.sessionStarted (apdef.getIndex(AT));
	} catch (Exception ex) { ex.printStackTrace(System.err); }
    }

    // receiveServer (messages from server)
    public void receiveServer (Message m) {
	// get type
	int type = m.getType();
	// main switch
	switch (type) {
	case 1: { // command message
	    CommandMessage mes = (CommandMessage) m;
	    // get application type
	    int AT = mes.getAT();
	    if (apdef.getIndex(AT) != -1) {
		// get applet and session IDs
		int AID = mes.getAID();
		int SID = mes.getSID();
		// run the application!
		runApplication(AT, AID, SID);
	    }
	} break;
	case 5: { // remote open command
	    int ranswer = 29; // always busy
	    RaskMessage mes = (RaskMessage) m;
	    // integer values for remote open message
	    int AT = mes.getAT();
	    int UID  = mes.getLocalUID();
	    String tusername = users.getUserName(UID);
	    int SID  = mes.getSID();
	    // compute how many sessions are now
	    int sa = apdef.getSessionsAllowed(apdef.getIndex(AT));
	    int so = apdef.getSessionsOpened(apdef.getIndex(AT));
	    // if index not found or already that many sessions opened
	    if (apdef.getIndex(AT) == -1 || ((sa != 0) && (sa<=so))) {
		RansMessage sm = new RansMessage(AT, UID, myUID, SID, ranswer);
		sendServer (sm);
		break;
	    }
	    // set answer message
	    RansMessage sm = new RansMessage(AT, UID, myUID, SID, ranswer);
	    // construct both entries
	    String str = new String(new StringBuffer("Request from user ").
				    append(tusername).
				    append(" to launch remote application of type "). 
				    append(apdef.getType(apdef.getIndex(AT))).
				    toString());
	    // prepare console information
	    capp.tangoconsole.add(new StringBuffer("Request from user ").
				  append(tusername).
				  append(" to launch ").
				  append(apdef.getType(apdef.getIndex(AT))).
				  append(" application has arrived").
				  toString());
	    // create a new answer frame
	    if (capp.showAnswerFrame()) new AnswerFrame(str, this, sm);
	    else {
		// use default answer to answer Frame
		sendMessage (sm, capp.getAnswer());
	    }
	} break;
	case 6: { // you have an answer on open remotely
	    RansMessage mes = (RansMessage) m;
	    if (mes.getAnswer() == 29) {
		// information about the application
		int AT        = mes.getAT();
		// get name
		String ruser = users.getUserName(mes.getRemoteUID());
		// prepare appropriate response frame
		String str1 = new String("Request to launch remote "+
					 apdef.getType(apdef.getIndex(AT))+
					 " application");
		String str2 = new String("rejected by user "+ruser);
		// prepare console information
		capp.tangoconsole.add(new StringBuffer("Request to launch remote ").
				      append(apdef.getType(apdef.getIndex(AT))).
				      append(" application").
				      append(" rejected by user ").
				      append(ruser).
				      toString());
		// create response message
		new NegativeResponseFrame(str1, str2);
	    }
	} break; 
	case 7: { // SessionDataPack receiver
	    // type or
	    SupdMessage mes = (SupdMessage) m;
	    // UID and SID
	    int AT = mes.getAT();
	    int UID = mes.getUID();
	    int SID = mes.getSID();
	    // now check parameter
	    switch (mes.getPARAM()) {
	    case 23: { // session update from another user
		if (UID != myUID) updateSessionData (-1, SID, AT, UID);
	    } break;
	    case 24: { // user left the session or session was closed
		// test validity... 
		if (apdef.getIndex(AT) != -1 || AT == 0) {
		    if (AT == 0) AT = sessions.getSessionOfSID(SID).getAT();
		    // get index
		    int masterUID = sessions.getMasterUID(SID);
		    int AID = sessions.getAID(SID);
		    // BV application --> tell the local client
		    if (AT >= BuenaVistaConsts.ATMIN && AT <= BuenaVistaConsts.ATMAX) {
			// the remote master left, or the whole session closed
			if ((masterUID == UID && masterUID != myUID)||
			    ((UID == 0) && sessions.isMember(SID)))  {
			    System.out.println("CollaborationToolsPanel.receiveServer(): BV sending LEAVE to "+user_name);
			    // byte array for constructing useful applet-app messages!
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    // pass LEAVE message
			    bos.write('>');
			    CAppAnswerEventMessage at = new CAppAnswerEventMessage
				(bos.toByteArray());
			    // send data to the side
			    sendApp(AID,at);
			} else if (UID!=0 && masterUID!=UID && UID != myUID && sessions.isMember(SID)) { // someone we know else leaved
			    System.out.println("CollaborationToolsPanel.receiveServer(): BV sending DELETE user="+users.getUserName(UID));
			    // byte array for constructing useful applet-app messages!
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    // pass DELETE message
			    bos.write('?');
			    User u = users.getUserOfUID(UID);
			    u.convertIPAddress(bos);
			    u.writeUID(bos);
			    u.writeUsername(bos);
			    CAppAnswerEventMessage at = new CAppAnswerEventMessage
				(bos.toByteArray());
			    // send data to the side
			    sendApp(AID,at);
			}
		    }
		    // clear the state of panel tools
		    panel_tools.disableAllButtons();
		    // clear the state of session list
		    panel_sesslist.deselect();
		    // remove information about this user from local site
		    sessions.removeSession (SID, UID);
		    if (AID != -1 && (UID == myUID || UID == 0)) {
			try {
			    // decrement opened sessions
			    apdef.sessionClosed (apdef.getIndex(AT));
			    // and before finishing the application--> assure, OFF voice on demand!
			    if ((vodAID == AID || sessions.getATofAID(AID) == 82) && capp.appExists(AID)) {
				// construct message to pass to VOD or to the application
				byte[] tab = new byte[1];
				tab[0]     = 12;
				AppEventMessage vodmes = new AppEventMessage(30, tab); 
				// pass command to shut off local VOD...
				sendApp(AID, vodmes);
			    }
			    // just before finishing, enable voice (cause VOD app closed!) 
			    if (vodAID == AID) capp.enableVoice();
			    // finish the application if it still exists
			    if (capp.appExists(AID)) capp.finish(AID);
			    capp.play(apdef.remappURL);
			    capp.tangoconsole.add(new StringBuffer("Local ").
						  append(apdef.getType(apdef.getIndex(AT))).
						  append(" application has been removed").
						  toString());
			} catch (Exception ex) { 
			    System.out.println("Exception caught"); 
			    ex.printStackTrace(System.err);
			}
		    } else if (UID == 0) {// SID has been closed...
			capp.play(apdef.remsessURL);
		    }
		    if (AID != -1 && capp.appExists (AID) && (UID!=myUID && UID!=0) && (!(apdef.isApplication(apdef.getIndex(AT)))) ) {
			// create users table
			byte[] tab = createUsersTable(AID, false, false);
			// pass data to application...
			CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
			sendApp(AID, sm);
		    }
		}
	    } break;
	    case 25: { // master of the session changed
		if (apdef.getIndex(AT) != -1) {
		    // clear the state of panel tools
		    panel_tools.disableAllButtons();
		    // clear the state of session list
		    panel_sesslist.deselect();
		    // change the master in the storage
		    sessions.changeMaster(SID, UID);
		    int AID = sessions.getAID(SID);
		    if (sessions.isMember(SID) && UID==myUID) {
			capp.play(apdef.masterURL);
			capp.tangoconsole.
			    add(new StringBuffer("You have become master of a ").
				append(apdef.getType(apdef.getIndex(AT))).
				append(" session").
				toString());
		    }
		    if (sessions.isMember(SID) && UID!=myUID) {
			capp.play(apdef.slaveURL);
			capp.tangoconsole.
			    add(new StringBuffer("You have become slave of a ").
				append(apdef.getType(apdef.getIndex(AT))).
				append(" session").
				toString());
		    }
		    if (AID != -1 && capp.appExists(AID)) {
			// byte array for event message
			byte[] tab = new byte[2];
			// pass message about the master of the application
			tab[0] = 1;
			// if it is MASTER, pass TRUE message
			if (UID==myUID) tab[1] = 10;
			else tab[1] = 11;
			// send data to the application side
			CAppAnswerEventMessage mast = new CAppAnswerEventMessage(tab);
			sendApp(AID, mast);
		    }
		}
	    } break;
	    case 26: {
		/* information about the new user
		   extract information */
		try {
		    // extract name
		    String g = mes.getName();
		    int ind  = g.indexOf('#',0);
		    // new user name
		    String newusername = g.substring(0, ind);
		    // poms
		    String pom = g.substring(ind+1, g.length());
		    // index of space
		    int ind2  = pom.indexOf(' ');
		    // index of #
		    int ind3 = pom.indexOf('#');
		    // ip address which is default
		    String ip_address = new String();
		    // if no IP address has been found!
		    if (ind3 == -1) ind3 = pom.length();
		    // IP address space
		    else ip_address = pom.substring(ind3+1,pom.length());
		    // new user host
		    String newuserhost = new String();
		    // host name
		    if (ind2!=-1) newuserhost = pom.substring(0, ind2);
		    else newuserhost = pom;
		    // new user date
		    String logintime = new String();
		    if (ind2!=-1) logintime = pom.substring(ind2+1, ind3);
		    else logintime = (new Date()).toString();
		    // obtain URL of image
		    String image_url = null;
		    // set the image URL
		    if (myUID == UID) image_url = new String(capp.image);
		    // add to mail box if it is not myUID...
		    if (myUID != UID)
			capp.panel_main.mailBox.addUser(newusername, newuserhost);
		    // add user to the proper storage
		    users.addUser(UID, newusername, newuserhost, logintime, image_url, ip_address);
		    // set up client version!
		    if (myUID == UID) users.setUserCAVersion(user_name,capp.CAversion);
		    // add my applications
		    if (myUID == UID) {
			int i=0, an = apdef.getNumberOfApps();
			// obtain my User from users storage
			User mu = users.getUserOfUID(myUID);
			for (;i<an;) mu.addApp(apdef.getAT(i++));
		    }
		    // now update the surrounding
		    if (myUID != UID)
			capp.play(apdef.newuserURL);
		    else host_name = new String(newuserhost);
		    if (!newusername.equals(user_name)) 
			capp.tangoconsole.
			    add(new StringBuffer("New user ").
				append(newusername).
				append(" on host ").
				append(newuserhost).
				append(" has logged in").
				toString());
		} catch (Exception ex) { ex.printStackTrace(System.err); }
	    } break;
	    case 27: {
		/* information about the user
		   extract information, log out! */
		if (myUID != UID) capp.panel_main.mailBox.removeUser(users.getUserName(UID));
		users.removeUser(UID);
		capp.play(apdef.remuserURL);
		capp.tangoconsole.add("User has logged out");
	    } break;
	    default: { 
		// not handled here
	    }
	    }
	} break;
	case 9: { // master request receiver
	    int manswer = 29; // always busy
	    MaskMessage mes = (MaskMessage) m;
	    // UID and SID
	    int UID    = mes.getUID();
	    String username = users.getUserName(UID);
	    int SID    = mes.getSID();
	    int AT     = sessions.getAT(SID);
	    // set answer message...
	    MansMessage sm = new MansMessage(SID, UID, manswer);
	    // construct both entries
	    String str = new String(new StringBuffer("Request from user ").
				    append(username).
				    append(" to become master of "). 
				    append(apdef.getType(apdef.getIndex(AT))).
				    append(" session").
				    toString());
	    // prepare console information
	    capp.tangoconsole.add(new StringBuffer("Request from user ").
				  append(username).
				  append(" to become master of a ").
				  append(apdef.getType(apdef.getIndex(AT))).
				  append(" session has arrived").
				  toString());

	    int ownerUID = sessions.getOwnerUID(SID);
	    // the owner can never answer...
	    if (UID != ownerUID && capp.showAnswerFrame()) {
		// create a new answer frame
		new AnswerFrame (str, this, sm);
	    } else {
		// use default answer to answer Frame
		sendMessage (sm, capp.getAnswer());
	    }
	} break;
	case 10: { // you have an answer on master
	    MansMessage mes = (MansMessage) m;
	    if (mes.getAnswer() == 29) {
		// information about the application
		int SID        = mes.getSID();
		int AT         = sessions.getAT(SID);
		// prepare appropriate response frame
		String str1 = new String("Request to become the master of "+
					 apdef.getType(apdef.getIndex(AT))+
					 " session");
		String str2 = new String("rejected by the master");
		// prepare console information
		capp.tangoconsole.add(new StringBuffer("Request to become the master of ").
				      append(apdef.getType(apdef.getIndex(AT))).
				      append(" session rejected by the master").
				      toString());
		// create response message
		new NegativeResponseFrame(str1, str2);
	    }
	} break; 
	case 12: { // login operation accepted
	    LogaccMessage mes = (LogaccMessage) m;
	    // extract UID and username
	    int UID = mes.getUID();
	    String u = mes.getUsername();
	    // positive login
	    if (UID != 0) {
		// set the UID and username as the client's internal values
		myUID = UID;
		sessions.setLocalUID(UID);
		user_name = new String(u);
		capp.switchPanels();
		capp.tangoconsole.add(new StringBuffer("You have logged in succesfully as ").
				      append(user_name).
				      toString());
		// pass client version 
		byte[] tab = new byte[3+user_name.length()];
		tab[0] = LocalConsts.VERSION;
		tab[1] = (byte) capp.CAversion;
		tab[2] = (byte) user_name.length();
		user_name.getBytes(0, tab[2], tab, 3);
		// set version message!
		Message versionmes = new EventMessage(-7, tab);	
		// send data to the server!
		sendServer(versionmes);
		// pass all applications available at this site
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// write setup for the local user
		tab[1] = LocalConsts.APPSET;
		bos.write (tab, 1, 2+user_name.length());
		int i=0, an=apdef.getNumberOfApps();
		// write down all the applications available at this site
		DataOutputStream dos = new DataOutputStream(bos);
		try {
		    dos.writeInt (an);
		} catch (Exception e) {}
		for (;i<an;++i) {
		    int at = apdef.getAT(i);
		    try {
			dos.writeInt (at);
		    } catch (Exception e) {}
		}
		// create EventMessage, and send it to the server
		Message appsetmes = new EventMessage(-7,
						     bos.toByteArray());
		// send data to the server!
		sendServer (appsetmes);
	    } else capp.repeatLoginProcedure();
	} break;
	case 15: { // join request
	    int janswer = 29; // always busy
	    JaskMessage mes = (JaskMessage) m;
	    // integer values for join message
	    int AT = mes.getAT();
	    int UID  = mes.getUID();
	    String tusername = users.getUserName(UID);
	    int SID  = mes.getSID();
	    // set answer message
	    JansMessage sm = new JansMessage (AT, SID, UID, janswer);
	    // construct both entries
	    String str = new String(new StringBuffer("Request from user ").
				    append(tusername).
				    append(" to join "). 
				    append(apdef.getType(apdef.getIndex(AT))).
				    append(" session").
				    toString());
	    // prepare console information
	    capp.tangoconsole.add(new StringBuffer("Request from user ").
				  append(tusername).
				  append(" to join a ").
				  append(apdef.getType(apdef.getIndex(AT))).
				  append(" session has arrived").
				  toString());
	    // create a new answer frame
	    if (capp.showAnswerFrame()) new AnswerFrame(str, this, sm);
	    else {
		// use default answer to answer Frame
		sendMessage (sm, capp.getAnswer());
	    }
	} break;
	case 16: { // you have an answer on join
	    JansMessage mes = (JansMessage) m;
	    if (mes.getAnswer() == 29) {
		// information about the application
		int AT  = mes.getAT();
		// prepare appropriate response frame
		String str1 = new String("Request to join "+
					 apdef.getType(apdef.getIndex(AT)) +
					 " session");
		String str2 = new String("rejected by the master");
		// prepare console information
		capp.tangoconsole.add(new StringBuffer("Request to join ").
				      append(apdef.getType(apdef.getIndex(AT))).
				      append(" session rejected by the master").
				      toString());
		// create response message
		new NegativeResponseFrame(str1, str2);
	    }
	} break; 
	case 3: { // there was an awareness message
	    EventMessage mes = (EventMessage) m;
	    int len = mes.getLen();
	    byte[] data = mes.getData();
	    if (data[0] == LocalConsts.VERSION) {
		int version = data[1];
		// extract the name
		String user = new String(data,0,3,data[2]);
		users.setUserCAVersion(user,version);
		// if master --> answer about everybody!
		if (CAmaster) {
		    ByteArrayOutputStream outtab = new ByteArrayOutputStream();
		    outtab.write(LocalConsts.VERSION_UPDATE);
		    // string converter
		    byte[] tab = new byte[50];
		    // write application version of the peer
		    String str = user;
		    int strlength = str.length();
		    outtab.write(strlength);
		    str.getBytes(0, strlength, tab, 0);
		    outtab.write(tab, 0, strlength);
		    // number of all peers
		    outtab.write((byte)(users.count()-1));
		    int p=0, numb = users.count();
		    for (;p < numb; ++p) {
			str = users.getUser(p).getUsername();
			if (!(str.equals(user))) {
			    strlength = str.length();
			    outtab.write(strlength);
			    str.getBytes(0, strlength, tab, 0);
			    outtab.write(tab, 0, strlength);
			    outtab.write((byte)users.getUser(p).getCAVersion());
			}
		    }
		    EventMessage versionmes = new EventMessage(-7,
							       outtab.toByteArray());
		    sendServer(versionmes);
		}
	    } // version of an application peer
	    else if (data[0] == LocalConsts.VERSION_UPDATE) {
		String user = new String(data,0,2,data[1]);
		// check if this is our business
		if (user.equals(user_name)) {
		    int unumb = (int) data[2+data[1]];
		    ByteArrayInputStream bis = new ByteArrayInputStream
			(data, 3+data[1], len-3-data[1]);
		    // string converter
		    byte[] tab = new byte[50];
		    int i=0;
		    for (;i<unumb;++i) {
			int l = bis.read();
			bis.read(tab, 0, l);
			String tuser = new String(tab, 0, 0, l);
			int peerversion = bis.read();
			// okay, now positively set up the peerversion
			users.setUserCAVersion(tuser, peerversion);
		    }
		}
	    } // answer about versions
	    else if (data[0] == LocalConsts.APPSET) { // applications set up at a peer
		String user = new String(data,0,2,data[1]);
		User u = users.getUser(user);
		if (u != null) {
		    ByteArrayInputStream bis = new ByteArrayInputStream
			(data, 2+data[1], len-2-data[1]);
		    DataInputStream dis = new DataInputStream(bis);
		    int an=0;
		    int i=0;
		    try {
			an = dis.readInt();
		    } catch (Exception e){}
		    for (;i<an;++i) {
			int at=0;
			try {
			    at = dis.readInt();
			} catch (Exception e){}
			u.addApp (at);
		    }
		}
		// now, pass also the message to others --> if master!
		if (CAmaster) {
		    ByteArrayOutputStream outtab = new ByteArrayOutputStream();
		    outtab.write(LocalConsts.APPSET_UPDATE);
		    // string converter
		    byte[] tab = new byte[50];
		    // write application, this user
		    String str = user;
		    int strlength = str.length();
		    outtab.write(strlength);
		    str.getBytes(0, strlength, tab, 0);
		    outtab.write(tab, 0, strlength);
		    // number of all peers
		    outtab.write((byte)(users.count()-1));
		    int p=0, numb = users.count();
		    for (;p < numb; ++p) {
			str = users.getUser(p).getUsername();
			if (!(str.equals(user))) writeVector(outtab, str, users.getUser(p).AT);
		    }
		    EventMessage appsetupdatemes = new EventMessage(-7,
								    outtab.toByteArray());
		    sendServer(appsetupdatemes);
		}
	    } // setup applications at a peer
	    else if (data[0] == LocalConsts.APPSET_UPDATE) {
		String user = new String(data,0,2,data[1]);
		// check if this us!
		if (user.equals(user_name)) {
		    int unumb = (int) data[2+data[1]];
		    ByteArrayInputStream bis = new ByteArrayInputStream
			(data, 3+data[1], len-3-data[1]);
		    // string converter
		    byte[] tab = new byte[50];
		    int i=0;
		    for (;i<unumb;++i) {
			int l = bis.read();
			bis.read(tab, 0, l);
			String tuser = new String(tab, 0, 0, l);
			User tu = users.getUser(tuser);
			{
			    DataInputStream dis = new DataInputStream(bis);
			    try {
				int an = dis.readInt();
				for (int n=0;n++<an;) { int at = dis.readInt(); if (tu != null) tu.addApp(at); }
			    } catch (Exception e) {}
			}
		    }
		}
	    } // applications of all other peers
	    else if (data[0] == LocalConsts.FOCUS_ALL) { // setFocus awareness message
		ByteArrayInputStream bis = new ByteArrayInputStream(data,1,len-1);
		DataInputStream dis = new DataInputStream(bis);
		try { 
		    int SID = dis.readInt();
		    int AID = sessions.getSessionOfSID(SID).getAID();
		    if (AID != -1 && capp.appExists (AID)) {
			// change focus on the local application (force browser)
			capp.setFocus (AID);
			// change focus in all other applications...
			// construct message
			byte[] tabb = new byte[1];
			tabb[0] = LocalConsts.FOCUS;
			CAppAnswerEventMessage at = new CAppAnswerEventMessage(tabb);
			sendApp(AID,at);
		    }
		} catch (Exception e) {}
	    } // set focus for application
	    else if (data[0] == LocalConsts.PING_REQUEST) { // ping someone
		String user = new String(data, 0, 1, len-1);
		// this is for me -> return confirmation and leave!
		if (user.equals(user_name)) {
		    byte[] tab = new byte[len];
		    tab[0] = LocalConsts.PING_ANSWER;
		    user.getBytes(0, len-1, tab, 1);
		    Message pingmes = new EventMessage(-7, tab);
		    sendServer (pingmes);
		}
	    } // ping someone
	    else if (data[0] == LocalConsts.PING_ANSWER) { // ping answer for me
		String user = new String(data,0,1,len-1);
		// answer to our pending ping -> confirm it
		if (ping != null && ping.user.equals(user)) {
		    ping.pingOK();
		    ping = null;
		}
	    } // ping answer
	    else if (data[0] == LocalConsts.HAIL) { // you are hailed by
		int ln = data[1];
		String user = new String(data, 0, 2, ln);
		String hailer = new String(data, 0, 3+ln, data[2+ln]);
		// this is for me!
		if (user.equals(user_name)) {
		    // ATTENTION; attention!!!!!
		    capp.play (apdef.hailURL);
		    // open a hail frame unless one is already open
		    if (hailframe == null)
			hailframe = new HailFrame(hailer, this);
		}
	    } // you are hailed by someone...
	    else if (data[0] == LocalConsts.MAIL) { // mail delivery
		int ln = data[1];
		String u = new String(data, 0, 2, ln);
		// this is for me!
		if (u.equals(user_name)) {
		    // get mail body
		    ByteArrayOutputStream bo = new ByteArrayOutputStream();
		    bo.write(data, ln+2, data.length - ln - 2);
		    // transmit the mail to mail box
		    capp.panel_main.mailBox.addMessage(bo.toByteArray());
		    // play proper sound
		    capp.play(apdef.newmailURL);
		}
	    } // mail delivery
	    else if (data[0] == LocalConsts.REMOTE_CLOSE) { // remote application close
		/* 
		   first obtain the information about the message from the 
		   table bytearray...
		*/
		// prepare a byte array output stream for SID and UID
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// collect first all as string...
		int sid_len = (int) data[1];
		int uid_len = (int) data[2 + sid_len];
		// parse them both
		os.write(data, 2, sid_len);
		String sid = new String(os.toByteArray(), 0);
		os.reset();
		os.write(data, 3 + sid_len, uid_len);
		String uid = new String(os.toByteArray(), 0);
		// integers to constitute
		int UID = 0, SID = 0;
		try {
		    SID = (new Integer(sid)).intValue();
		    UID = (new Integer(uid)).intValue();
		} catch (Exception e) {}
		// this is my business!
		if (UID == myUID) {
		    int AID = sessions.getAID(SID);
		    finishApp (AID);
		}
	    } // Remote close from a master...
	    else if (data[0] == LocalConsts.USER_IMAGE_URL) { // image URL of a user
		// prepare a byte array output stream for UID and image URL
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// collect first all as string...
		int uid_len = (int) data[1];
		int im_len  = (int) data[2 + uid_len];
		// parse them both
		os.write(data, 2, uid_len);
		String uid = new String(os.toByteArray(), 0);
		os.reset();
		os.write(data, 3 + uid_len, im_len);
		String im = new String(os.toByteArray(), 0);
		// integers to constitute
		int UID = 0;
		try {
		    UID = (new Integer(uid)).intValue();
		} catch (Exception e) {}
		// set the image URL of the user
		User u = users.getUserOfUID(UID);
		if (u != null) u.setImageURL(im);
	    }
	} break;
	default: { // not handled here
	}
	}
    }

    // application receiver
    public void receiveApp(int AID, Message m) {
	// get type
	int type = m.getType();
	// main switch
	switch (type) {
	case 30: { // application event messages
	    AppEventMessage mes = (AppEventMessage) m;
	    // check type
	    switch (mes.getData()[0]) {
	    case 1: { // whoami command
		byte[] tab = new byte[2];
		tab[0] = 1;
		// pass information, if we are the master of this application
		if (sessions.getMasterUIDofAID(AID) == myUID)
		    tab[1] = 10;
		else tab[1] = 11;
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp(AID, sm);
	    } break;
	    case 2: { // username command
		byte[] tab = new byte[user_name.length()+1];
		tab[0] = 2;
		user_name.getBytes(0,user_name.length(),tab,1);
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp(AID, sm);
	    } break;
	    case 3: { // master command
		String tmaster = sessions.getMasterNameofAID(AID);
		byte[] tab = new byte[tmaster.length()+1];
		tab[0] = 3;
		tmaster.getBytes(0,tmaster.length(),tab,1);
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp(AID, sm);
	    } break;
	    case 4: { // host command
		String hostn = users.getHostName(myUID);
		byte[] tab = new byte[hostn.length()+1];
		tab[0] = 4;
		hostn.getBytes(0,hostn.length(),tab,1);
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp(AID, sm);
	    } break;
	    case 5: { // peers command
		// create string table for USERNAMES
		byte[] tab = createUsersTable (AID, false, false);
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp (AID, sm);
	    } break;
	    case 6: { // all peers command
		// get all peers
		ByteArrayOutputStream outtab = new ByteArrayOutputStream();
		outtab.write(6);
		// string converter
		byte[] tab = new byte[50];
		int p=0, numb = users.count();
		for (;p < numb; ++p) {
		    String str = users.getUser(p).getUsername();
		    int strlength = str.length();
		    outtab.write(strlength);
		    str.getBytes(0, strlength, tab, 0);
		    outtab.write(tab, 0, strlength);
		}
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(outtab.toByteArray());
		sendApp (AID, sm);
	    } break;
	    case 7: { // all local applications command
		Vector locapp = sessions.getLocalApps();
		// create byte output
		ByteArrayOutputStream outtab = new ByteArrayOutputStream();
		outtab.write(7);
		// string converter
		byte[] tab = new byte[50];
		int p=0, numb = locapp.size();
		for (;p < numb; ++p) {
		    String str = (String) locapp.elementAt(p);
		    int strlength = str.length();
		    outtab.write(strlength);
		    str.getBytes(0, strlength, tab, 0);
		    outtab.write(tab, 0, strlength);
		}
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(outtab.toByteArray());
		sendApp (AID, sm);
	    } break;
	    case 8: { // data pass
		byte[] src = mes.getData();
		int srclen = mes.getLen();
		// destination application name and the data to pass
		String appname = CAppRequestEventMessage.extractSender(src, srclen);
		byte[] data = CAppRequestEventMessage.extractData(src, srclen);
		// find AID of local application of given type
		int passAID = sessions.getAIDofAT(apdef.getATOfName(appname));
		
		// pass steering data if OK...
		if (passAID != -1) {
		    // repack data: sender stands for this application! 
		    ByteArrayOutputStream outtab = new ByteArrayOutputStream();
		    // construct data ready for pass
		    outtab.write(8);
		    String sender = apdef.getType(apdef.getIndex(sessions.getATofAID(AID)));
		    System.out.println("CollaborationToolsPanel.receiveApp(): passing data from "+sender+" to:"+appname);
		    // pass application's name, length as one byte
		    int alength = sender.length();
		    outtab.write((byte) alength);
		    int i=0;
		    byte[] onebyte = new byte[1];
		    for (;i<alength;++i) {
			sender.getBytes(i, i+1, onebyte, 0);
			outtab.write(onebyte[0]);
		    }
		    // write data now
		    ByteArrayInputStream is = new ByteArrayInputStream(data);
		    for (i=0,alength=is.available();i<alength;++i) 
			{
			    byte b = (byte) is.read();
			    outtab.write(b);
			}
		    CAppAnswerEventMessage sm = new CAppAnswerEventMessage(outtab.toByteArray());
		    sendApp(passAID,sm);
		} else {
		    System.err.println("CollaborationToolsPanel.receiveApp(DATAPASS): no such application: "+appname+"!");
		}
	    } break;
	    case 12: { // VOD detach command
		if (capp.appExists(AID)) {
		    FinishMessage fin = new FinishMessage (AID);
		    sendServer (fin);
		}
	    } break;
	    case LocalConsts.START: { // join by AT
		// application to start --> stream!
		byte[] src = mes.getData();
		int srclen = mes.getLen();
		// read the application type from the block
		ByteArrayInputStream bis = new ByteArrayInputStream
		    (src, 1, srclen-1);
		DataInputStream dis = new DataInputStream(bis);
		try {
		    int AT = dis.readInt();
		    handleStartApp (AT, 0);
		} catch (Exception e) {}
	    } break;
	    case LocalConsts.JOIN: { // join existing session by AT
		// application to start --> stream!
		byte[] src = mes.getData();
		int srclen = mes.getLen();
		// read the application type from the block
		ByteArrayInputStream bis = new ByteArrayInputStream
		    (src, 1, srclen-1);
		DataInputStream dis = new DataInputStream(bis);
		try {
		    int AT = dis.readInt();
		    // find suitable session
		    Sess ses = sessions.getAnySessionOfAT(AT); 
		    if (ses != null) {
			// start application (join for someone!)
			handleStartApp (AT, ses.getSID());
		    } else {
			System.err.println("CollaborationToolsPanel.receiveApp(JOIN): " +
					   "session "+AT+" does not exist!");
		    }
		} catch (Exception e) {}
	    } break;
	    case LocalConsts.APP_TYPE: { // application type request
		if (capp.appExists(AID)) {
		    // byte array for event message 
		    byte[] tab = new byte[2]; 
		    // reply with the application type
		    tab[0]     = LocalConsts.APP_TYPE;
		    tab[1]     = (byte) sessions.getATofAID(AID);
		    CAppAnswerEventMessage at = new CAppAnswerEventMessage (tab);
		    // reflect the status 
		    sendApp (AID,at);
		}
	    } break;
	    case LocalConsts.AUDIO_OFF: { // voice OFF message!
		// turn off voice option
		capp.panel_main.options.turnOffVoice();
		capp.setVoiceOption(false);
		// run through the possible local applications and pass information
		Vector loc = sessions.getLocalAIDs();
		int size = loc.size();
		for (int i=0; i<size; ++i) {
		    int aAID = ((Integer) loc.elementAt(i)).intValue();
		    // if exists
		    if (capp.appExists(aAID)) {
			// byte array for event message 
			byte[] tab = new byte[1]; 
			// pass voice off message
			tab[0]     = LocalConsts.AUDIO_OFF;
			CAppAnswerEventMessage at = new CAppAnswerEventMessage (tab);
			// reflect the status 
			sendApp (aAID,at);
		    }
		}
	    } break;
	    case LocalConsts.AUDIO_ON: { // voice ON message!
		// turn on voice option
		capp.panel_main.options.turnOnVoice();
		capp.setVoiceOption(true);
		// run through the possible local applications and pass information
		Vector loc = sessions.getLocalAIDs();
		int size = loc.size();
		for (int i=0; i<size; ++i) {
		    int aAID = ((Integer) loc.elementAt(i)).intValue();
		    // if exists
		    if (capp.appExists(aAID)) {
			// byte array for event message 
			byte[] tab = new byte[1]; 
			// pass voice on message
			tab[0]     = LocalConsts.AUDIO_ON;
			CAppAnswerEventMessage at = new CAppAnswerEventMessage (tab);
			// reflect the status 
			sendApp (aAID,at);
		    }
		}
	    } break;
	    case LocalConsts.PARTICIPANTS_HOSTS: { 
		// create table of user names and hosts
		byte[] tab = createUsersTable (AID, true, false);
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp (AID, sm);
	    } break;
	    case LocalConsts.PARTICIPANTS_UIDS: { 
		// create table of user identifiers and names
		byte[] tab = createUsersTable (AID, false, true);
		CAppAnswerEventMessage sm = new CAppAnswerEventMessage(tab);
		sendApp (AID, sm);
	    } break;
	    default: { // not handled here
	    }
	    }
	} break;
	default: { // not handled here
	}
	}
    }

    // sender to server - pass messages via capp
    public void sendServer(Message m) {
	capp.sendServer(m);
    }

    // sender to application - pass messages via capp
    public void sendApp(int AID, Message m) {
	capp.sendApp(AID, m);
    }

    // return application path via apdef
    public String getApplicationPath(int AT) {
	return (apdef.getApplicationPath(AT));
    }
}

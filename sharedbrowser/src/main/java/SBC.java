/*
 * Applet that joins a shared browsing session. init opens a content window named from the host
 * page's window name, registers, and sends a type-30 event. Type-30 answers say whether this
 * client is master, and the master runs an MT poller whose sendNewURL packs "frame url" into a
 * type-31 event. Any other event is split back into a frame name and URL and applied by setNewURL.
 * When the participant count grows, the master resends its state.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Label;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.javascript.JSObject;
import netscape.security.PrivilegeManager;

import webwisdom.tango.interfaces.AppletBase;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.CAppAnswerEventMessage;

public class SBC extends AppletBase  {
    Button button1;
    JSObject win;
    MT thread;
    
    public void init() {
	super.init();
	
	setLayout(new FlowLayout());
	

	setBackground(Color.magenta);
	add(new Label("Shared Browser"));
	add(new Label("Don't close"));
	String initURL = getParameter("Init");
	if (initURL == null) {
	    initURL = "default.html";
	}

	// Init is relative to the code base, so a code base ending base/ gives base/default.html by
	// default.
	initURL = new StringBuffer().append(getCodeBase().toString()).append(initURL).toString();
	
	
	try {

	    PrivilegeManager.enablePrivilege("UniversalBrowserAccess");

	    JSObject mwin = JSObject.getWindow(this);
	    String name = (String)mwin.getMember("name");
	    // wname is the text between the first and last underscore, e.g. x_room_1 gives room. A
	    // name without two underscores makes substring throw, which is caught below, so no window
	    // opens.
	    wname = name.substring(name.indexOf('_') + 1,name.lastIndexOf('_'));
	    win = (JSObject)mwin.call("open",  new Object[]{initURL,wname});
	    mwin.call("fun2",new Object[]{win});

	    register();

	    // A one-byte payload of 1 under type 30, whose answers receive handles.
	    byte buf[] = new byte[1];
	    buf[0] = 1;
	    AppEventMessage em = new AppEventMessage(30, buf);
	    send(em);

	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    


    public void destroy() {
	super.destroy();
        if (thread != null) 
	    thread.stop();
    }

    /**
     * Set by each type-30 answer of kind 1, and it decides whether a poller runs.
     */
    boolean master = false;
    public String wname;
    /**
     * Starts counting this client alone, and a larger reported count makes the master resend.
     */
    int currentUsersNumber = 1;
    
    /**
     * Navigates the content window itself when frame equals its name, otherwise the first child
     * frame with that name, and an unmatched name is ignored. An href already equal to url is left
     * alone, so no reload happens.
     */
    public void setNewURL(String frame, String url) {
	
	if (!isNavigable(url))
	    return;
	PrivilegeManager.enablePrivilege("UniversalBrowserAccess");
	try {
	    JSObject loc;
	    String windowName = (String)win.getMember("name");
	    if (windowName.equals(frame)) {
		
		loc = (JSObject)win.getMember("location");
		String href = (String)loc.getMember("href");
		if (!url.equals(href))
		    win.setMember("location",url);
	    }
	    else {
		JSObject frames = (JSObject)win.getMember("frames");
		int frameCount = ((Double) frames.getMember("length")).intValue();
		
		for (int i=0; i < frameCount; i++) {
		    JSObject frameWin = (JSObject) frames.getSlot(i);
		    String name = (String) frameWin.getMember("name");
		    if (name.equals(frame)) {
			loc = (JSObject)frameWin.getMember("location");
			String href = (String)loc.getMember("href");
			if (! url.equals(href))
			    frameWin.setMember("location",url);
			break; 
		    }
		}
	    }
	} catch (Exception  e) {
		    e.printStackTrace();
	}
    }

    /**
     * Only strings java.net.URL parses pass, so a string without a known protocol is refused.
     */
    private static boolean isNavigable(String url) {
	if (url == null)
	    return false;
	try {
	    new URL(url);
	    return true;
	} catch (MalformedURLException e) {
	    return false;
	}
    }

    
    public synchronized void receive(AppEventMessage em) {
	try {
	    if (em.getType() == 30) {
			CAppAnswerEventMessage msg = (CAppAnswerEventMessage)em;
			if (msg.getAnswerType() == 1) { 
			    master = msg.isMaster();
			    // A non-master without a poller has nothing to stop.
			    if (!master && thread == null)  
				return;
			    
			    if (!master && thread.isAlive()) {
				thread.stop();
				thread = null;
			    }
			    // Promotion starts one poller on the shared window and keeps any existing one.
			    if (master && thread == null) {
				thread = new MT(win,this);
				thread.start();
			    }
			    
			    return;
			}
			else if (msg.getAnswerType() == 5) {
			    // e.g. a count rising from 2 to 3 makes the master resend, while a drop only
			    // updates the stored count.
			    int count = msg.getParticipants().size();
			    if (master && count > currentUsersNumber) 
				thread.sendInitialData();
			    currentUsersNumber = count;
			}
	    }
	    else {
	    
		// Bytes become chars with high byte 0, the reverse of sendmsg. The split is at the first
		// space, so a frame name cannot contain spaces while the URL keeps later ones, and a
		// message with no space throws and is caught.
		String msg = new String(em.getData(),0,0,em.getLen());
		int i = msg.indexOf(' ');
		String frame = msg.substring(0,i);
		String url = msg.substring(i+1);
		setNewURL(frame,url);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
    }

    public void sendmsg(String s) {
	
	try {

	// This getBytes keeps only the low eight bits of each char, so wider characters are not
	// carried intact.
	byte[] ba = new byte[s.length()];
	s.getBytes(0,s.length(),ba,0);
	
	AppEventMessage em = new AppEventMessage(31,ba);
	send(em);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	
    }
    
    
    /**
     * Space-separated frame and URL, the format receive splits apart.
     */
    public void sendNewURL(String frame,String url) {
	StringBuffer sb = new StringBuffer();
	sb.append(frame).append(' ').append(url);
	sendmsg(sb.toString());
    }
}

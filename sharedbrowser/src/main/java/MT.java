/*
 * Polls a shared browser window once a second while this client is master, and broadcasts through
 * the applet each change of the window's own URL and of each child frame's URL. The run loop
 * reopens the window if it was closed and compares getMainURL with the last URL it sent. It then
 * lets checkFrames compare each frame's href against the frames table, which is keyed by frame
 * name. A main URL change empties that table so that every frame is sent again, and
 * sendInitialData empties it in the same way.
 */
import java.util.Hashtable;

import netscape.javascript.JSObject;
import netscape.security.PrivilegeManager;

class MT extends Thread {
    String mainURL;
    Hashtable frames;
    JSObject win;
    String winName;
    SBC applet;

    public MT(JSObject w, SBC a) {
        // Browser access is enabled in each method that reads window members, and the constructor
        // reads name and location.
        PrivilegeManager.enablePrivilege("UniversalBrowserAccess");
	win = w;
	applet = a;
	JSObject loc;


	// winName labels main-window broadcasts, and receivers match it against their own window's
	// name in setNewURL.
	winName = (String)win.getMember("name");


        loc = (JSObject)win.getMember("location");


	// local only; the field stays null so the first poll broadcasts the URL
	String mainURL = (String)loc.getMember("href");


	frames = new Hashtable();
    }
    
    /**
     * Resends the current main URL and empties the frames table, so the next poll resends every
     * non-null frame URL as well.
     */
    void sendInitialData() {
        applet.sendNewURL(winName, getMainURL());
	frames.clear();
	
	
    }

    public void run() {
	try {
    
            
            PrivilegeManager.enablePrivilege("UniversalBrowserAccess");
	    while(true){

		// A closed window is reopened through the page's open with the last broadcast URL and a
		// name prefixed to the applet's wname. It is passed to the page's fun2, and win is
		// replaced so later reads use the new window.
		if (((Boolean)win.getMember("closed")).equals(Boolean.TRUE)) {
                
			JSObject mwin = JSObject.getWindow(applet);
			String wname = new StringBuffer("contents").append(applet.wname).toString();
			win = (JSObject)mwin.call("open",  new Object[]{mainURL,wname});
			mwin.call("fun2",new Object[]{win});
		    }
		    String url = getMainURL();
		    
		    // mainURL starts null, so the first pass always broadcasts, and later passes send only
		    // on a change.
		    if (!url.equals(mainURL)) {


			// Emptying the table first makes checkFrames below treat every frame of the new page
			// as changed.
			frames.clear();
			applet.sendNewURL(winName,url);
			mainURL = url;
		    }
		    
		    checkFrames(win);
		    
		// The loop has no exit condition and ends only through an exception or by the applet
		// stopping the thread.
		Thread.sleep(1000);
	    }
	}
	catch (Exception e) {
	    System.out.println("Thread exception in Shared Browser");
	    e.printStackTrace();
	}
    }

    /**
     * Sends only frames whose href differs from the recorded one, then records it, and frames with
     * a null href are skipped. An exception abandons the rest of this scan, and the next poll
     * scans again.
     */
    void checkFrames(JSObject window) {
	try {
            PrivilegeManager.enablePrivilege("UniversalBrowserAccess");
            JSObject ft = (JSObject) window.getMember("frames");
            // JavaScript numbers arrive as Double, hence the cast and intValue.
            int frameCount = ((Double) ft.getMember("length")).intValue();
            for (int i=0; i < frameCount; i++) {
              JSObject frame = (JSObject) ft.getSlot(i);
              String frameName = (String) frame.getMember("name");
              JSObject loc = (JSObject) frame.getMember("location");
              String url = (String) loc.getMember("href");
	      if (url != null) {
		String oldURL = (String)frames.get(frameName);
		if (!url.equals(oldURL)) {


                    
                    applet.sendNewURL(frameName,url);
                    
		    frames.put(frameName,url);
		}
		
	      }
              
            }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Fills the table with current frame URLs without sending, skipping frames with a null name or
     * href, so a later checkFrames treats them as already sent.
     */
    void getFramesURL(JSObject window) {
        try {
            PrivilegeManager.enablePrivilege("UniversalBrowserAccess");
            JSObject ft = (JSObject) window.getMember("frames");
            int frameCount = ((Double) ft.getMember("length")).intValue();
            
	    if (frameCount == 0) 
		return;

            for (int i=0; i < frameCount; i++) {
              JSObject frame = (JSObject) ft.getSlot(i);
              String frameName = (String) frame.getMember("name");
              JSObject loc = (JSObject) frame.getMember("location");
              String url = (String) loc.getMember("href");
	      if (frameName != null && url != null) 
		  frames.put(frameName,url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries once a second until href is readable and non-null. It returns the last broadcast URL
     * if the window is closed, or null if that check or the sleep throws.
     */
    String getMainURL() {
	try {

	    PrivilegeManager.enablePrivilege("UniversalBrowserAccess");
	    String url = null;
	    JSObject loc;
	    do {
		try {
		    loc = (JSObject)win.getMember("location");
		    url = (String)loc.getMember("href");
		}
		catch (Exception e) {
		    // a closed window is reopened by the poll at the last URL; another domain's page is read a poll later
		    if (((Boolean)win.getMember("closed")).booleanValue())
			return mainURL;
		    Thread.sleep(1000);
		}
	    } while (url == null); 



	    return url;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

}

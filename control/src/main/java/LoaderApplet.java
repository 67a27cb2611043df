/*
 * Hosts the control application in a browser page. After registering, it shows a tiled loading
 * screen, then a background thread creates the control application by class name and shows it as
 * the only card of a card layout. That object is held only as a Panel, so every call into it is an
 * AWT Event passed to its action method; the event id and target type select the operation. The
 * control application calls back through the AppletBaseInterface methods, several of which drive
 * browser windows through JSObject.
 */
import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Vector;

import netscape.javascript.JSObject;

import webwisdom.tango.interfaces.ControlAppletBase;
import webwisdom.tango.messages.Message;
import webwisdom.tango.structures.LocalBase;

public class LoaderApplet extends ControlAppletBase implements Runnable, AppletBaseInterface
{ 
  private final static String CL = "LoaderApplet";

  /**
   * Set by the loading thread in run; every request to it is encoded as an Event.
   */
  private Panel CA;
  public String app_path;
  public String conffilename;

  private CardLayout cl;
  private Image img;
  private Image backbuffer;
  private Image background;
  private Font f;

  /**
   * backReady becomes true once the background tile is complete; initialized stops paint and
   * update drawing the loading screen; loading picks the branch a thread takes in run.
   */
  private boolean backReady = false;
  private boolean initialized = false;
  private boolean loading = true;

  // thread responsible for loading the Control Application
  private Thread disp;
  // thread waiting after logging in before initializing the main panel
  private Thread sleeping;

  boolean voiceon = false;
  JSObject VODmasterwin;
  JSObject helpwin;
 
  public void init() 
  {
    int initCode = register();

    System.out.println("LoaderApplet.init(): CA registered with code="+initCode);

    conffilename = new String(getParameter("conffilename"));

    // Only register code 52 goes on to the loading screen; any other opens an ErrorFrame, with
    // code 36 given a connection message.
    if(initCode != 52)
    {
      String str = new String("Default error");
      if(initCode == 36)
        str = new String("TANGO client unable to connect to the server");

      ErrorFrame ef = new ErrorFrame(this,str);
    }
    else
    {
      cl = new CardLayout();
      setLayout(cl);

      img = getImage(getDocumentBase(), "images/tango.jpg");

      background = getImage(getDocumentBase(), "images/loadBack.jpg");
      prepareImage(background, this);

      String s = System.getProperty("os.name");
      if(s.equals("Windows 95") || s.equals("Windows NT"))
        f = new Font("Helvetica", Font.BOLD|Font.ITALIC, 33);
      else
        f = new Font("Helvetica", Font.BOLD|Font.ITALIC, 24);

      // update draws into this off-screen image first and then copies it whole, so the loading
      // screen does not flicker.
      backbuffer = createImage(size().width, size().height);

      MediaTracker mt = new MediaTracker(this);
      mt.addImage(img, 0);
      mt.addImage(background, 0);
      try { mt.waitForAll(); } catch(Exception e) { }

      validate();

      show();

      paint(getGraphics());

      if(disp == null)
      { disp = new Thread(this);
        disp.start();
      }
    }
  }

  public void paint(Graphics g)
  {
    if (!initialized)
    {
      int ww = size().width;
      int wh = size().height;
      // Tiles the background from the top-left, e.g. a 700x400 area with a 100x100 tile takes 7 by
      // 4 = 28 draws.
      if (backReady)
      { int iw = background.getWidth(this);
        int ih = background.getHeight(this);
        for (int x=0; x<ww; x+=iw)
          for (int y=0; y<wh; y+=ih)
            g.drawImage(background,x,y,this);
      }
      if (img != null)
      { int iw = img.getWidth(this);
        int ih = img.getHeight(this);
        g.drawImage(img,(ww-iw)/2,(wh-ih)/2,this);
      }
      paintHelp(g,ww/2,wh/2);
    }
  }

  void paintHelp(Graphics g, int xw, int yw)
  { g.setFont(f);
    g.setColor(Color.white);
    FontMetrics fm = g.getFontMetrics();
    int w, h = fm.getHeight();

    String s = "Please wait ...";
    w = fm.stringWidth(s);
    g.drawString(s, xw-w/2, yw-15);
    
    s = "TANGO Interactive is coming up";
    w = fm.stringWidth(s);
    g.drawString(s, xw-w/2, yw+h);
  }

  public void update(Graphics g)
  {
    if (!initialized)
    {
      Graphics gg = backbuffer.getGraphics();
      paint(gg);
      g.drawImage(backbuffer,0,0,this);
    }
  }

  int nextupdate = 20;

  /**
   * For the logo, partial updates ending above nextupdate return true quietly; e.g. with
   * nextupdate 20, rows ending at 15 are skipped, while rows ending at 22 raise it to 40 and let
   * the superclass repaint. The background repaints once, when complete, and returning false ends
   * its updates.
   */
  public boolean imageUpdate(Image img, int f, int x, int y, int w, int h)
  {
     if (img == this.img)
     { if (((f & ImageObserver.SOMEBITS) != 0) && (y + h < nextupdate))
         return true;
       else
       { nextupdate += 20;
         return super.imageUpdate(img, f, x, y, w, h);
       }
     }
     else if (img == background)
     { if ((f & ImageObserver.ALLBITS) != 0)
       { backReady = true;
         repaint();
         return false;
       }
       else
         return true;
     }
     else
       return false;
  }

  public String getConfFileName()
  {
    return conffilename;
  }
  
  /**
   * Works synchronously: event 501 makes the control application look the path up and call
   * setApplicationPath, which fills app_path before it is returned here.
   */
  public String getApplicationPath(int AT)
  {
    Integer i = new Integer(AT);
    Event ev = new Event(i, 501, i);
    CA.action(ev,i);
    return app_path;
  }

  public void setApplicationPath(String path)
  {
    app_path = new String(path);
  }

  public synchronized void receiveServer(Message m)
  {
    Event ev = new Event(m, Event.ACTION_EVENT, m);
    CA.action(ev, m);
  }

  /**
   * The Integer argument is what lets the control application tell an application message from a
   * server one.
   */
  public synchronized void receiveApp(int AID, Message m)
  {
    Event ev = new Event(m, Event.ACTION_EVENT, null);
    CA.action(ev, new Integer(AID));
  }

  public void removeApplication(int AID)
  {
    Integer i = new Integer(AID);
    Event ev = new Event(i, Event.ACTION_EVENT, i);
    CA.action(ev, i);
  }

  /**
   * The first thread (loading true) builds the control application; the thread from sleep() finds
   * loading false, waits ten seconds, then sends event 502, which calls initialize on the main
   * panel's avpan.
   */
  public void run()
  {
    if(loading) 
    {
      try {
        CA = (Panel)Class.forName("ControlApplication").newInstance();
        CA.resize(700,400);
        CA.hide();
        add("foreground",CA);
        // Passing this applet as target and argument makes the control application run its init
        // with this applet as its interface.
        Event ev = new Event(this, Event.ACTION_EVENT, this);
        CA.action(ev, this);
        cl.show(this,"foreground");
        // From here the loading screen is no longer drawn, and the three images are flushed to
        // release their pixel data.
        initialized = true;
        validate();

        if(img != null) img.flush();
        if(backbuffer != null) backbuffer.flush();
        if(background != null) background.flush();
      } 
      catch (Exception e) 
      { e.printStackTrace(System.err);
      }
      loading = false;
    }
    else 
    {
      try {
        Thread.sleep(10000);
      } 
      catch (Exception e) {}

      Integer i = new Integer(0);
      Event ev = new Event(i, 502, i);
      CA.action(ev, i);
      disp.stop();
    }
  }

  public void sleep()
  {
    // Only one delay thread is ever created, since sleeping is never cleared.
    if(sleeping == null)
    {
      sleeping = new Thread(this);
      sleeping.start();
    }
  }

  // handle errors: the error is passed on to the Control Application
  public synchronized void error(int errorCode)
  {
    System.out.println("LoaderApplet.error("+errorCode+")");

    Integer i = new Integer(errorCode);
    Event ev = new Event(i, 503, i);
    CA.action(ev, i);
  }

  public synchronized void addApplication(int AID, int SID, int AT)
  {
    // Packed in the fixed order AID, SID, AT, which the control application unpacks by position
    // under event id 506.
    Vector v = new Vector();
    v.addElement(new Integer(AID));
    v.addElement(new Integer(SID));
    v.addElement(new Integer(AT));
    Event ev = new Event(v, 506, v);
    CA.action(ev, v);
  }

  public String getBaseURL()
  {
    // Drops everything from the last '/' on, e.g. "a/b/page.html" gives "a/b", to which callers
    // append paths such as "/end.html".
    String tmp = getDocumentBase().toString();
    return tmp.substring(0,tmp.lastIndexOf('/'));
  }

  public void setVoiceOption(boolean b)
  {
    voiceon = b;
  }

  public void play(String url)
  {
    if(voiceon && LocalBase.isAudioAvailable())
      try {
        play(new URL(url));
      }
      catch(Exception e) {}
  }

  public String getServer()
  {
    return super.getServer();
  }

  public void sendServer(Message m)
  {
    super.sendServer(m);
  }

  public void sendApp(int AID, Message m)
  {
    super.sendApp(AID, m);
  }

  public void openVODwindow(String path, String height, String width)
  { JSObject caframe = JSObject.getWindow(this);
    JSObject win = (JSObject)caframe.getMember("top");
    String options = new String("toolbar=no,location=no,directories=no,status=no,menubar=no,resizable=yes,scrollbars=yes,width="+width+",height="+height);
    String winname = new String("VOD");
    // Opened from the top window under the fixed name "VOD"; the handle kept here is what
    // closeVODwindow closes.
    VODmasterwin = (JSObject)win.call("open", new Object[] { path, winname, options });
  }

  public void openHELPwindow(String path)
  { JSObject caframe = JSObject.getWindow(this);
    JSObject win = (JSObject)caframe.getMember("top");
    String options = new String("toolbar=no,location=no,directories=no,status=no,menubar=no,resizable=yes,scrollbars=yes,width=450,height=700");
    String winname = new String("HELP");
    helpwin = (JSObject)win.call("open", new Object[] { path, winname, options });
  }

  // closes the window which was opened by openVODwindow()
  public void closeVODwindow()
  {
    if(VODmasterwin != null)
    {
      VODmasterwin.eval("close();");
    }
  }

  // close CA window
  public void closeWindow()
  { 
    // If the top window has an opener, that opener is sent to the end page with location.replace;
    // any scripting failure there is ignored and the top window is closed regardless.
    JSObject tfr = JSObject.getWindow(this);
    JSObject twin = (JSObject)tfr.getMember("top");
    try {
      JSObject opener = (JSObject)twin.getMember("opener");
      if(opener != null)
      { 
        String endurl = new String(getBaseURL()+"/end.html");
        ((JSObject)opener.getMember("location")).call("replace", new Object[] { endurl });
      }
    } catch(Exception e) {};
    twin.eval("close();");
  }
}

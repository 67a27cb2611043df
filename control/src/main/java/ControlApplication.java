import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.net.URL;
import java.util.Vector;

import webwisdom.tango.messages.FinishMessage;
import webwisdom.tango.messages.LoginMessage;
import webwisdom.tango.messages.Message;

/**
 * Stacks the login panel and the main panel at the same bounds and swaps them. LoaderApplet drives
 * it through action() with AWT Events whose target type and id pick the handler.
 */
public class ControlApplication extends Panel 
{ 
  private final static String CL = "ControlApplication";
  // following number describes control application version number;
  // it should be increased every time CA is modified;
  int CAversion = 20;

  // reference to the interface (an applet in this case) to which 
  // Control Application is connected to
  AppletBaseInterface abi;

  // main panel presenting all information used in AVTS
  MainPanel panel_main;

  // login panel - first panel visible after the start of AVTS
  LoginPanel panel_login;

  // flag showing if the application immediately sends the answer to hailing 
  // user or answer must be given manually by a participant
  boolean show_answerframe = false;

  // variable used when show_answerframe=false; contains YES - if a user
  // hailed here accepts all incoming hails; NO - o/w
  boolean const_answer = true;

  // image URL given by the user at login
  public String image;

  // TangoConsole frame
  public TangoConsole tangoconsole;

  /**
   * Reads its own size before laying out children, so the size must be set first. LoaderApplet
   * resizes to 700x400 before calling this.
   */
  public void init (AppletBaseInterface _abi)
  { 
    abi = _abi;

    Dimension this_frame = new Dimension();
    this_frame = size ();
    int fr_x = this_frame.width;
    int fr_y = this_frame.height;

    setLayout(null);

    // initialization of the login panel
    panel_login = new LoginPanel(this);
    // Both panels are one pixel smaller than the container, e.g. 700x400 gives 699x399.
    panel_login.reshape(0,0,fr_x-1,fr_y-1);
    add(panel_login);

    // initialization of the main panel
    panel_main = new MainPanel(this, abi.getConfFileName());
    panel_main.reshape(0,0,fr_x-1,fr_y-1);
    add(panel_main);
    // The main panel stays hidden so the login panel shows first; switchPanels() swaps them.
    panel_main.hide();

    // tango console is created already at login phase
    tangoconsole = new TangoConsole(this);
  }

  /**
   * Dispatch table. A Vector with id 506 adds an application. A Message target with a Message
   * argument comes from the server; with an Integer argument it comes from the application with
   * that AID. An Integer target uses ACTION_EVENT to remove, 501 for a path, 502 to initialize
   * avpan and 503 for an error. Anything else goes to super.action().
   */
  public boolean action(Event evt, Object obj) 
  {
    if( (evt.target instanceof AppletBaseInterface) && (obj instanceof AppletBaseInterface) )
    { // used in LoaderApplet to register CA with the loader
      init((AppletBaseInterface)obj);
      return true;
    }
    else if(evt.target instanceof Vector)
    {
      // The vector must hold three Integers in the order AID, SID, AT, or the casts below throw.
      if(evt.id == 506)
      {
        Vector v = (Vector)evt.target;
        int AID = ((Integer)v.elementAt(0)).intValue();
        int SID = ((Integer)v.elementAt(1)).intValue();
        int AT  = ((Integer)v.elementAt(2)).intValue();

        addApplication(AID, SID, AT);
      }
    }
    else if(evt.target instanceof Message)
    {
      if(obj instanceof Message)
      {
        receiveServer((Message)obj);
        return true;
      }
      else if(obj instanceof Integer)
      {
        // Here the message is the target and the AID is the argument, the reverse of the server
        // case.
        receiveApp(((Integer)obj).intValue(), (Message)evt.target); 
        return true;
      }
    }
    else if(evt.target instanceof Integer) 
    {
      if(obj instanceof Integer)
      { // then obj is the AID, the application type or the error code

        // These ids must match the Events that LoaderApplet builds.
        if(evt.id == Event.ACTION_EVENT)
          removeApplication(((Integer)obj).intValue());
        else if(evt.id == 501)
          getApplicationPath(((Integer)obj).intValue());
        else if(evt.id == 502)
          panel_main.avpan.initialize();
        else if(evt.id == 503)
          error(((Integer)obj).intValue());
        return true;
      }
    }

    return super.action(evt,obj);
  }

  /**
   * The path is passed back through abi.setApplicationPath() and not returned. LoaderApplet reads
   * it right after action() returns.
   */
  public void getApplicationPath(int AT)
  {
    String path = panel_main.collTools.getApplicationPath(AT);
    abi.setApplicationPath(path);
  }

  public String getServer()
  {
    return abi.getServer();
  }

  public String getBaseURL()
  {
    return abi.getBaseURL();
  }

  public void sendUserData(String user, String pass, String image_url)
  { 
    // An empty user name sends nothing and only shows the login-incorrect notice.
    if(user.length() != 0) 
    { // if a user name was given,
      // prepare and send login message
      LoginMessage log = new LoginMessage(user,pass);
      sendServer(log);
      image = new String(image_url);
    }
    else
      repeatLoginProcedure();
  }

  public void switchPanels()
  {
    // Starts the delayed thread. After 10 s it sends event 502, which initializes avpan.
    abi.sleep();

    // hide login panel; show main panel
    panel_login.hide(); 
    panel_main.show();
    panel_main.setUserLabel();
  }

  public void showTangoConsole()
  {
    if(tangoconsole != null)
      tangoconsole.show();
  }

  public void hideTangoConsole()
  {
    if(tangoconsole != null)
      tangoconsole.hide();
  }

  public void handleTCclosed()
  {
    panel_main.handleTCclosed();
  }

  public void setVoiceOption(boolean b)
  {
    abi.setVoiceOption(b);
  }

  public void disableVoice()
  {
    panel_main.disableVoice();
  }

  public void enableVoice()
  {
    panel_main.enableVoice();
  }

  public void setConfirmationOption(boolean b)
  {
    show_answerframe = b;
  }

  public void setAnswerOption(boolean b)
  {
    const_answer = b;
  }

  public boolean showAnswerFrame()
  {
    return show_answerframe;
  }

  public boolean getAnswer()
  {
    return const_answer;
  }

  public void play(String url)
  {
    abi.play(url);
  }

  // remove application by its AID
  public void removeApplication(int AID)
  {
    // Ownership is checked before the FinishMessage goes to the server.
    panel_main.collTools.checkOwnership(AID);

    // send message to a server saying that this application has ended
    FinishMessage m = new FinishMessage(AID);
    sendServer(m);
  }

  public synchronized void addApplication(int AID, int SID, int AT)
  {
    panel_main.collTools.addApplication(AID, SID, AT);
  }

  /////////////// --- TOP_LEVEL SEND methods --- /////////////////////
  public void sendServer(Message m)
  {
    abi.sendServer(m);
  }

  public void sendApp(int AID, Message m)
  {
    abi.sendApp(AID, m);
  }

  public void finish(int AID)
  {
    abi.finish(AID);
  }

  public void logout()
  {
    abi.logout();
  }

  public boolean appExists(int AID)
  {
    return abi.appExists(AID);
  }

  /////////////// --- TOP_LEVEL START methods --- /////////////////////

  // this method submits to appletabi interface the command to start
  // any application as an applet using url (path to the page with 
  // applet code)
  public void startApplet(String url, int AID, int SID, int AT, String height, String width)
  {
    // Requires the interface object to be an Applet; a relative url is resolved against its
    // document base, and one that does not parse is passed on as given.
    Applet ap = (Applet)abi;
    URL u = null;
    try {
      u = new URL(ap.getDocumentBase(), url);
    }
    catch(Exception e) {};

    if(u != null) url = u.toExternalForm();

    abi.startApplet(url, AID, SID, AT, height, width);
  }

  public void startApplication(int AID, int SID, int AT)
  {
    abi.startApplication(AID, SID, AT);
  }

  public void setFocus(int AID)
  {
    abi.setFocus(AID);
  }

  public synchronized void receiveServer(Message m)
  {
    panel_main.receiveServer(m);
  }

  public synchronized void receiveApp(int AID, Message m)
  {
    panel_main.receiveApp(AID, m);
  }

  /**
   * Codes 34, 35, 36 and 43 get specific texts; any other code shows "Default error". Pressing OK
   * in the frame closes the whole CA.
   */
  public synchronized void error(int errorCode)
  {
    String str = new String("Default error");

    if(errorCode == 34)
      str = new String("Wrong format of a file");
    else 
      if(errorCode == 35)
	str = new String("TANGO client unable to listen to the server");
      else
	if(errorCode == 36)
	  str = new String("TANGO client unable to connect to the server");
	else
	  if(errorCode == 43)
	    str = new String("Connection with the server broken");
    ErrorFrame ef = new ErrorFrame(this,str);
  }

  public synchronized void closeCA()
  {
    // Logs out before the window is closed.
    logout();
    closeWindow();
  }

  public void repeatLoginProcedure()
  {
    panel_login.displayLoginIncorrect();
    System.out.println("ControlApplication: login incorrect");
  }

  public void openVODwindow(String path, String height, String width)
  {
    abi.openVODwindow(path, height, width);
  }

  public void openHELPwindow(String path)
  {
    abi.openHELPwindow(path);
  }

  // closes the window which was opened by openVODwindow()
  public void closeVODwindow()
  {
    abi.closeVODwindow();
  }

  public void closeWindow()
  {
   abi.closeWindow();
  }
}

import webwisdom.tango.messages.Message;

/**
 * What ControlApplication asks of the applet that loads it (LoaderApplet): its page and settings, and
 * the host's services for the server, the local applications and the browser windows.
 */
public interface AppletBaseInterface
{
  public String getConfFileName();
  public void setApplicationPath(String path);
  public String getServer();
  public String getBaseURL();
  public void sleep();
  public void setVoiceOption(boolean b);
  public void play(String url);
  public void sendServer(Message m);
  public void sendApp(int AID, Message m);
  public void finish(int AID);
  public void logout();
  public boolean appExists(int AID);
  public void startApplet(String url, int AID, int SID, int AT, String height, String width);
  public void startApplication(int AID, int SID, int AT);
  public void setFocus(int AID);
  public void openVODwindow(String path, String height, String width);
  public void openHELPwindow(String path);
  public void closeVODwindow();
  public void closeWindow();
}

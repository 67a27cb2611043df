import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Application definitions, read from the DEFS file <baseURL>/<conffilename>:
 *   # comment
 *   sound <field> <URL relative to the base>     (newpartURL ... newmailURL, kept absolute)
 *   folder <name>                                (the app lines below it belong to it)
 *   app AT|type|nickname|applet page|width|height|application path|sessions allowed
 * An application with a page is an applet; with a path, an application. Applications are
 * addressed by index, their order in the file; index -1 (an unknown AT) gives an empty entry.
 */
public class AppDef
{
  CollaborationToolsPanel ct;
  String baseURL;
  String conffilename;

  int FOLDERS_NUMBER = 0;
  Folder[] folder_data = new Folder[0];

  String newpartURL, slaveURL, newsessURL, remappURL, remsessURL;
  String masterURL, newuserURL, remuserURL, hailURL, newmailURL;

  // one String[8] per application, the fields of its app line
  Vector apps = new Vector();
  // sessions opened at this site, per application
  Vector opened = new Vector();

  public AppDef(CollaborationToolsPanel _ct, String _baseURL, String _conffilename)
  {
    ct = _ct;
    baseURL = _baseURL;
    conffilename = _conffilename;
    read(false);
  }

  /**
   * Reads the file again. A known AT replaces its entry and its row in the options list; a new
   * one is added to its folder and the list, and gets its button. A folder that now has
   * applications for the first time gets its tab.
   */
  public void reread()
  {
    read(true);
  }

  void read(boolean again)
  {
    int[] before = new int[FOLDERS_NUMBER];
    for (int i = 0; i < FOLDERS_NUMBER; i++)
      before[i] = folder_data[i].getNumber();
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(new URL(baseURL+"/"+conffilename).openStream()));
      Folder folder = null;
      String line;
      while ((line = in.readLine()) != null)
      {
        line = line.trim();
        if (line.startsWith("sound "))
        { StringTokenizer st = new StringTokenizer(line.substring(6));
          getClass().getDeclaredField(st.nextToken()).set(this, baseURL+"/"+st.nextToken());
        }
        else if (line.startsWith("folder "))
        { String name = line.substring(7).trim();
          if (folderIndex(name) == -1)
          { Folder[] f = new Folder[FOLDERS_NUMBER+1];
            System.arraycopy(folder_data, 0, f, 0, FOLDERS_NUMBER);
            f[FOLDERS_NUMBER++] = new Folder(name);
            folder_data = f;
          }
          folder = folder_data[folderIndex(name)];
        }
        else if (line.startsWith("app "))
        { String[] a = line.substring(4).split("\\|", -1);
          for (int k = 0; k < a.length; k++)
            a[k] = a[k].trim();
          int AT = Integer.parseInt(a[0]);
          int index = getIndex(AT);
          String url = a[3].length() > 0 ? a[3] : a[6];
          if (index != -1)
          { apps.setElementAt(a, index);
            if (again) ct.capp.panel_main.options.replaceInList(a[1], url, index);
          }
          else
          { apps.addElement(a);
            opened.addElement(new Integer(0));
            if (folder != null) folder.addApp(AT, a[2]);
            if (again) ct.capp.panel_main.options.addToList(a[1], url);
          }
        }
      }
      in.close();
    } catch (Exception e)
    { System.err.println("AppDef.read("+baseURL+"/"+conffilename+"): "+e);
    }
    if (!again) return;
    if (ct.folders.length < FOLDERS_NUMBER)
    { AppsPanel[] f = new AppsPanel[FOLDERS_NUMBER];
      System.arraycopy(ct.folders, 0, f, 0, ct.folders.length);
      ct.folders = f;
    }
    for (int i = 0; i < FOLDERS_NUMBER; i++)
      if (i >= before.length || before[i] == 0)
        ct.addFolder(i);
      else
        ct.folders[i].update();
  }

  int folderIndex(String name)
  {
    for (int i = 0; i < FOLDERS_NUMBER; i++)
      if (folder_data[i].getName().equals(name))
        return i;
    return -1;
  }

  String[] app(int index)
  {
    if (index >= 0 && index < apps.size())
      return (String[])apps.elementAt(index);
    return new String[] { "-1", "", "", "", "", "", "", "0" };
  }

  public int getNumberOfApps() { return apps.size(); }

  public int getAT(int index) { return Integer.parseInt(app(index)[0]); }

  public int getIndex(int AT)
  {
    for (int i = 0; i < apps.size(); i++)
      if (getAT(i) == AT)
        return i;
    return -1;
  }

  public String getType(int index) { return app(index)[1]; }

  public boolean isApplet(int index) { return app(index)[3].length() > 0; }

  public boolean isApplication(int index) { return app(index)[6].length() > 0; }

  public String getPath(int index) { return app(index)[3]; }

  public String getWidth(int index) { return app(index)[4]; }

  public String getHeight(int index) { return app(index)[5]; }

  public int getSessionsAllowed(int index) { return Integer.parseInt(app(index)[7]); }

  public int getSessionsOpened(int index)
  {
    if (index < 0 || index >= opened.size()) return 0;
    return ((Integer)opened.elementAt(index)).intValue();
  }

  public void sessionStarted(int index)
  {
    if (index != -1) opened.setElementAt(new Integer(getSessionsOpened(index)+1), index);
  }

  public void sessionClosed(int index)
  {
    if (index != -1) opened.setElementAt(new Integer(getSessionsOpened(index)-1), index);
  }

  /** by AT: the command line of a stand-alone application, or "" */
  public String getApplicationPath(int AT) { return app(getIndex(AT))[6]; }

  public int getATOfNickName(String nick)
  {
    for (int i = 0; i < apps.size(); i++)
      if (app(i)[2].equals(nick))
        return getAT(i);
    return -1;
  }

  public int getATOfName(String name)
  {
    for (int i = 0; i < apps.size(); i++)
      if (getType(i).equals(name))
        return getAT(i);
    return -1;
  }

  public Folder getFolder(int i) { return folder_data[i]; }

  /** An absent folder is an empty one. */
  public Folder getFolder(String name)
  {
    int i = folderIndex(name);
    return i == -1 ? new Folder(name) : folder_data[i];
  }
}

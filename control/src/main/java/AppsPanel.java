import java.awt.Event;
import java.awt.Panel;
import java.net.URL;

import symantec.itools.awt.ImageButton;

/**
 * One ImageButton per application of a folder, showing <base>/images/<nickname>.gif. A button's
 * event goes on to the parents with the application's nickname as its argument.
 */
public class AppsPanel extends Panel
{
  String baseURL;
  Folder folder;
  ImageButton[] buttons = new ImageButton[0];

  public AppsPanel(String _baseURL, Folder _folder)
  {
    baseURL = _baseURL;
    folder = _folder;
    setLayout(null);
    update();
  }

  /** Adds a button for each application of the folder that has none yet. */
  public void update()
  {
    ImageButton[] b = new ImageButton[folder.getNumber()];
    System.arraycopy(buttons, 0, b, 0, buttons.length);
    for (int i = buttons.length; i < b.length; i++)
    {
      b[i] = new ImageButton();
      b[i].reshape(10 + 80*i, 5, 64, 64);
      try { b[i].setImageURL(new URL(baseURL+"/images/"+folder.getName(i)+".gif")); }
      catch (java.net.MalformedURLException mue) { }
      b[i].setScaleMode(true);
      add(b[i]);
    }
    buttons = b;
  }

  public boolean handleEvent(Event event)
  {
    for (int i = 0; i < buttons.length; i++)
      if (event.target == buttons[i] && event.id == Event.ACTION_EVENT)
        event.arg = folder.getName(i);
    return false;
  }
}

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
  Folder folder;
  ImageButton[] buttons;

  public AppsPanel(String baseURL, Folder _folder)
  {
    folder = _folder;
    setLayout(null);
    buttons = new ImageButton[folder.getNumber()];
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i] = new ImageButton();
      buttons[i].reshape(10 + 80*i, 5, 64, 64);
      try { buttons[i].setImageURL(new URL(baseURL+"/images/"+folder.getName(i)+".gif")); }
      catch (java.net.MalformedURLException mue) { }
      buttons[i].setScaleMode(true);
      add(buttons[i]);
    }
  }

  public boolean handleEvent(Event event)
  {
    for (int i = 0; i < buttons.length; i++)
      if (event.target == buttons[i] && event.id == Event.ACTION_EVENT)
        event.arg = folder.getName(i);
    return false;
  }
}

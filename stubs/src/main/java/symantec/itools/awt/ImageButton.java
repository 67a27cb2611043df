// Stand-in for the widget library class symantec.itools.awt.ImageButton: an image that, clicked, posts an old-style ACTION_EVENT with itself as target.
package symantec.itools.awt;

import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class ImageButton extends Canvas {
  private Image image;
  private boolean scale;

  public void setImageURL(URL url) {
    image = Toolkit.getDefaultToolkit().getImage(url);
    repaint();
  }

  public void setScaleMode(boolean scale) {
    this.scale = scale;
    repaint();
  }

  public void paint(Graphics g) {
    int w = getWidth(), h = getHeight();
    if (image != null && scale)
      g.drawImage(image, 0, 0, w, h, this);
    else if (image != null)
      g.drawImage(image, 0, 0, this);
    g.draw3DRect(0, 0, w - 1, h - 1, true);
  }

  /** A mouse release is a click; the ACTION_EVENT it posts is the only event of this button that goes on to the parents. */
  public boolean handleEvent(Event e) {
    if (e.id == Event.MOUSE_UP)
      postEvent(new Event(this, Event.ACTION_EVENT, null));
    return e.id != Event.ACTION_EVENT || super.handleEvent(e);
  }
}

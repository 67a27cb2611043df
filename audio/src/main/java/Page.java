import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.net.URL;
import java.util.Vector;

/**
 * The site map as an indented tree, one entry a line, scrolled by the Navigator's scrollbar. An
 * entry followed by deeper ones is a folder. A click makes an entry current, posts LIST_SELECT with
 * its info and opens or closes a folder; a double click on a document posts ACTION_EVENT with its
 * URL.
 */
public class Page extends Canvas {
  Scrollbar bar;
  Image doc, dir, open;
  Vector levels = new Vector(), urls = new Vector(), descs = new Vector(), infos = new Vector();
  Vector closed = new Vector();
  int current = -1;

  public Page(Scrollbar bar) {
    this.bar = bar;
  }

  public void init(Navigable applet) {
    doc = applet.getDocImage();
    dir = applet.getDirImage();
    open = applet.getOpenImage();
  }

  public synchronized void addLine(int level, URL url, String desc, String info) {
    levels.addElement(Integer.valueOf(level));
    urls.addElement(url);
    descs.addElement(desc);
    infos.addElement(info);
  }

  int level(int i) {
    return ((Integer) levels.elementAt(i)).intValue();
  }

  boolean folder(int i) {
    return i + 1 < levels.size() && level(i + 1) > level(i);
  }

  /** The entries shown: those inside no closed folder. */
  synchronized Vector shown() {
    Vector v = new Vector();
    int hidden = Integer.MAX_VALUE;
    for (int i = 0; i < levels.size(); i++) {
      if (level(i) > hidden)
        continue;
      hidden = closed.contains(Integer.valueOf(i)) ? level(i) : Integer.MAX_VALUE;
      v.addElement(Integer.valueOf(i));
    }
    return v;
  }

  int lineHeight() {
    return Math.max(getFontMetrics(getFont()).getHeight(), 18);
  }

  /** Sets the scrollbar to the entries shown. */
  public void layout() {
    int rows = Math.max(1, getSize().height / lineHeight());
    bar.setValues(bar.getValue(), rows, 0, Math.max(rows, shown().size()));
  }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    int h = lineHeight();
    Vector v = shown();
    for (int row = bar.getValue(), y = 0; row < v.size(); row++, y += h) {
      int i = ((Integer) v.elementAt(row)).intValue();
      int x = 4 + 16 * level(i);
      Image icon = !folder(i) ? doc : closed.contains(Integer.valueOf(i)) ? dir : open;
      if (icon != null)
        g.drawImage(icon, x, y + 1, 16, 16, this);
      if (i == current) {
        g.setColor(Color.blue);
        g.fillRect(x + 18, y, fm.stringWidth((String) descs.elementAt(i)) + 4, h);
        g.setColor(Color.white);
      } else
        g.setColor(Color.black);
      g.drawString((String) descs.elementAt(i), x + 20, y + (h + fm.getAscent() - fm.getDescent()) / 2);
    }
  }

  public boolean mouseDown(Event evt, int x, int y) {
    Vector v = shown();
    int row = bar.getValue() + y / lineHeight();
    if (row >= v.size())
      return true;
    current = ((Integer) v.elementAt(row)).intValue();
    Integer key = Integer.valueOf(current);
    postEvent(new Event(this, Event.LIST_SELECT, infos.elementAt(current)));
    if (evt.clickCount == 2 && currentURL() != null)
      postEvent(new Event(this, Event.ACTION_EVENT, currentURL()));
    else if (folder(current) && evt.clickCount == 1 && !closed.removeElement(key))
      closed.addElement(key);
    layout();
    repaint();
    return true;
  }

  /** The current document's URL, or null when no document is current. */
  public URL currentURL() {
    return current < 0 || folder(current) ? null : (URL) urls.elementAt(current);
  }
}

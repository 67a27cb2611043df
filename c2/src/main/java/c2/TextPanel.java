/*
 * Keeps a scrolling chat log: entries go into a Vector capped at maxlines, and point indexes the
 * bottom-most visible entry. addLine appends an entry, trims the oldest, then calls updateScreen
 * to draw and updateScroller to sync the scrollbar. The scrollbar writes point back through
 * adjustmentValueChanged. Font metrics exist only between addNotify and removeNotify, and isReady
 * tracks that window.
 */
package c2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class TextPanel extends Panel implements ChatParams, AdjustmentListener {
  /**
   * Oldest entry at index 0; addLine removes from this end once size exceeds maxlines.
   */
  Vector entries;
  int maxlines = 300;
  /**
   * Index of the entry drawn at the bottom edge; -1 while empty, which makes paint draw nothing.
   */
  int point = -1;
  FontMetrics fmText;
  FontMetrics fmName;
  boolean isReady;
  Scrollbar sb;

  public TextPanel() {
    setLayout(null);
    entries = new Vector();
    enableEvents(ComponentEvent.COMPONENT_EVENT_MASK);
    add(sb = new Scrollbar(Scrollbar.VERTICAL));
    sb.addAdjustmentListener(this);
    updateScroller();
  }

  public void addLine(String name, String text) {
    entries.addElement(new ChatEntry(name, text, this));
    // The view follows new text only if point was on the last entry before the append. For
    // example, with 3 entries and point 2, adding a fourth moves point to 3.
    if (point == entries.size() - 2) {
      point++;
    }
    // Trimming index 0 shifts every index down, so a point that now equals size is pulled back
    // into range, and the last drawn point moves down with the entries.
    if (entries.size() > maxlines) {
      entries.removeElementAt(0);
      lastpoint--;
      if (point == entries.size()) {
        point--;
      }
    }
    updateScreen();
    updateScroller();
  }

  public FontMetrics getNameFM() {
    return fmName;
  }

  public FontMetrics getTextFM() {
    return fmText;
  }

  public int getMargin() {
    return 80;
  }

  /**
   * Overrides Component.getWidth, so every caller of getWidth on this panel gets the width less 40
   * pixels.
   */
  public int getWidth() {
    return getSize().width - 40;
  }

  public void paint(Graphics g) {
    int y = getSize().height;
    int p = point;
    if (p < 0) {
      return;
    }
    // Stacks entries upward from the bottom edge, starting at point, until the top is passed or
    // index 0 has been drawn.
    do {
      ChatEntry ce = (ChatEntry) entries.elementAt(p--);
      y -= ce.getHeight();
      ce.paint(g, 0, y);
    } while (y > 0 && p >= 0);
  }

  private void updateLines() {
    for (int i = 0; i < entries.size(); i++) {
      ((ChatEntry) entries.elementAt(i)).update();
    }
  }

  public void processComponentEvent(ComponentEvent e) {
    if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
      getInsets();
      updateLines();
      Dimension d = getSize();
      // The scrollbar occupies a 20-pixel strip along the right edge.
      sb.setBounds(d.width - 20, 0, 20, d.height);

      updateScroller();
    }
    super.processComponentEvent(e);
  }

  public boolean ready() {
    return isReady;
  }

  public void addNotify() {
    super.addNotify();
    Font f_name = new Font("TimesRoman", Font.BOLD, 14);
    Font f_text = new Font("TimesRoman", Font.PLAIN, 12);
    fmName = Toolkit.getDefaultToolkit().getFontMetrics(f_name);
    fmText = Toolkit.getDefaultToolkit().getFontMetrics(f_text);
    isReady = true;
    updateLines();
    updateScroller();
  }

  public void removeNotify() {
    super.removeNotify();
    isReady = false;
  }

  int lastpoint = -1;
  public void updateScreen() {
    // point advanced by exactly one since the last draw, so a blit plus one entry is enough; any
    // other change of point repaints everything.
    if (lastpoint == point-1 && isReady) {
      // one new line at the bottom: scroll the existing content up and draw only the new entry
      Graphics g = getGraphics();
      ChatEntry ce = (ChatEntry) entries.elementAt(point);
      Dimension d = getSize();
      int h = ce.getHeight();
      if (g != null) {
        g.copyArea(0, h, d.width, d.height - h, 0, -h);
        g.clearRect(0, d.height - h, d.width, h);
        ce.paint(g, 0, d.height - h);
        g.dispose();
      }
    } else if (lastpoint != point) {
      repaint();
    }
    lastpoint = point;
  }

  public void updateScroller() {
    int h = getSize().height;
    int dh = 0;
    int dh1 = 0;
    int uc = 0;
    int dc = 0;
    // count entries visible upwards from the current point
    while (uc <= point && h > dh) {
      ChatEntry ce = (ChatEntry) entries.elementAt(point - uc);
      dh += ce.getHeight();
      uc++;
    }
    // Counts how many entries from the start fill the height, to detect a view that would leave
    // empty space at the top.
    while (dc < entries.size() && h > dh1) {
      ChatEntry ce = (ChatEntry) entries.elementAt(dc);
      dh1 += ce.getHeight();
      dc++;
    }
    // Entries from point upward leave space at the top: the view is filled from the first entry.
    if (dc > uc && dh < h) {
      uc = dc;
      point = dc - 1;
      dh = dh1;
    }
    // Traced with height 100, ten entries each 30 tall and point 9: uc ends at 4 and dh at 120, so
    // uc becomes 2 and the scrollbar gets value 8, visible 2, max 10; adjustmentValueChanged then
    // maps 8+2-1 back to point 9.
    uc -= 2;
    if (dh <= h && point == entries.size() - 1) {
      // Everything fits and the last entry is at the bottom, so the scrollbar is zeroed.
      sb.setValues(0, 0, 0, 0);
    } else {
      sb.setValues(point - uc + 1, uc, 1, entries.size());
    }
    validate();
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    point = (sb.getValue() + sb.getVisibleAmount()) - 1;
    if (point < sb.getVisibleAmount()) {
      point = sb.getVisibleAmount();
    }
    if (point >= entries.size() - 1) {
      point = entries.size() - 1;
    }
    repaint();
  }
}

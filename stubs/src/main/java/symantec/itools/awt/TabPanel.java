// Stand-in for the widget library class symantec.itools.awt.TabPanel: a strip of equal-width tabs over its children (one per tab, in add order).
package symantec.itools.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

/** Whatever layout is set, the selected child fills the panel below the strip and the others are hidden. */
public class TabPanel extends Panel {
  private static final int STRIP = 24;
  private final Vector<String> labels = new Vector<>();
  private int selected;

  public void setPanelLabels(String[] l) {
    labels.clear();
    for (String s : l)
      labels.addElement(s);
    repaint();
  }

  public void addTabPanel(String label, boolean enabled, Component panel) {
    labels.addElement(label);
    add(panel);
    showTabPanel(selected);
  }

  public void showTabPanel(int i) {
    selected = i;
    Component[] c = getComponents();
    for (int j = 0; j < c.length; j++)
      c[j].setVisible(j == i);
    invalidate();
    validate();
    repaint();
  }

  /** The panel lies beneath siblings that overlap it (the control panel's lists overlap its application tabs). */
  public void addNotify() {
    super.addNotify();
    EventQueue.invokeLater(() -> {
      Container p = getParent();
      if (p != null)
        p.setComponentZOrder(this, p.getComponentCount() - 1);
    });
  }

  public void doLayout() {
    for (Component c : getComponents())
      c.setBounds(0, STRIP, getWidth(), getHeight() - STRIP);
  }

  public void paint(Graphics g) {
    int n = labels.size();
    FontMetrics fm = g.getFontMetrics();
    for (int i = 0; i < n; i++) {
      int x = i * getWidth() / n, w = (i + 1) * getWidth() / n - x, top = i == selected ? 0 : 3;
      g.setColor(i == selected ? getBackground() : getBackground().darker());
      g.fill3DRect(x, top, w - 1, STRIP - top, true);
      g.setColor(getForeground());
      g.drawString(labels.elementAt(i), x + (w - fm.stringWidth(labels.elementAt(i))) / 2, (STRIP + fm.getAscent()) / 2);
    }
  }

  /** A press on a tab shows its child; nothing else is posted. */
  public boolean handleEvent(Event e) {
    if (e.id != Event.MOUSE_DOWN || e.target != this || e.y >= STRIP || labels.isEmpty())
      return super.handleEvent(e);
    showTabPanel(Math.min(e.x * labels.size() / getWidth(), labels.size() - 1));
    return true;
  }
}

package c2;

import javax.swing.JComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Speech balloon of one user: the text in rows inside an ellipse, with a trail to the avatar. It
 * stays hidden while the avatar is dragged. Partition counts widths of one character, so the font is
 * monospaced.
 */
class Balloon extends JComponent {
  UserAvatar ua;
  String text;
  Partition p;
  Connector c;
  boolean dragged;

  Balloon(UserAvatar ua, String text, Balloons parent) {
    super();
    this.ua = ua;
    setFont(new Font("Monospaced", Font.PLAIN, 12));
    setText(text);
    c = new Connector(this, ua);
    parent.add(this);
    parent.add(c);
    setVisible(false);
  }

  void setText(String s) {
    text = s;
    p = new Partition(s, getFontMetrics(getFont()));
    setSize(getPreferredSize());
    repaint();
  }

  void inDrag(boolean b) {
    dragged = b;
    if (b) {
      setVisible(false);
    }
  }

  public void setVisible(boolean v) {
    super.setVisible(v && !dragged);
    c.setVisible(v && !dragged);
  }

  public Dimension getPreferredSize() {
    return new Dimension(p.dx + 1, p.dy + 1);
  }

  public void paint(Graphics g) {
    g.setColor(Color.white);
    g.fillOval(0, 0, p.dx, p.dy);
    g.setColor(Color.black);
    g.drawOval(0, 0, p.dx, p.dy);
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    for (int i = 0; i < p.v.size(); i++) {
      String s = (String) p.v.elementAt(i);
      g.drawString(s, (p.dx - fm.stringWidth(s)) / 2, p.yoffs + i * p.ch + fm.getAscent());
    }
  }
}

/*
 * Draws a chain of shrinking white ovals from a balloon's edge toward its avatar. setVisible(true)
 * computes the end points and bounds from the current bounds of both, so it must come after they
 * are placed; paint then draws the ovals along that line.
 */
package c2;

import javax.swing.JComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Connector extends JComponent {
  UserAvatar ua;
  Balloon b;
  
  Point p1, p2;
  
  
  double dy ,dx, r0, l;
  double wk=1.3;
  Dimension d2;
  
  double angle;
  
  Connector (Balloon b, UserAvatar ua) {
    this.b=b;
    this.ua=ua;
    setVisible(false);
  }
  
  public boolean contains(int x, int y) {return false;}
  
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if(visible) {
     Rectangle ur=ua.getBounds();
     Rectangle br=b.getBounds();
      // The avatar end lies at fraction mx across the avatar and fraction my up from its bottom.
      p2=new Point((int)(ur.x+ua.mx*ur.width), (int)((1-ua.my)*ur.height+ur.y));
      p1=new Point(br.x+br.width/2, br.y+br.height/2);
      // Vertical distances are doubled and oval heights halved, so the chain is laid out in a
      // space squashed two to one in height.
      angle=Math.atan2(2*(p2.y-p1.y), p2.x-p1.x);
      // Moves the start from the balloon's center to the edge of its ellipse that faces the
      // avatar.
      p1.x+=(int)(Math.cos(angle)*br.width/2);
      p1.y+=(int)(Math.sin(angle)*br.height/2);

      dx=p2.x-p1.x;
      dy=2*(p2.y-p1.y);
      r0=br.width/5;
      l=Math.sqrt(dx*dx+dy*dy);
      
      Rectangle r=new Rectangle(p2);
      Point p=new Point(p1.x, p1.y);
      p.x=(int)(p1.x+r0); p.y=(int)(p1.y+r0/2);
      r.add(p);
      p.x=(int)(p1.x-r0); p.y=(int)(p1.y-r0/2);
      r.add(p);
      setBounds(r);
    }
    else {
      // Repaints the old area in the parent so the hidden chain disappears.
      Rectangle r=getBounds();
      if(getParent()!=null) {
        getParent().repaint(r.x, r.y, r.width, r.height);
      }
    }
  }
  
  public void paint(Graphics g){
    double rn;
    // r0 is capped at 15 pixels: a balloon 100 wide gives r0=20, which becomes 15.
    if(r0>15) {r0=15;}
    double d0=1.3*r0, dn=d0;

    do {
      // The radius shrinks in step with distance, from r0 at the start to 0 at the avatar; the
      // next center moves past this oval plus a gap of wk*r0, and the loop stops within 10 pixels
      // of the avatar.
      rn=r0*(l-dn)/l;
      double cnx=dn*Math.cos(angle);
      double cny=dn*Math.sin(angle)/2;
      
      double rnx=rn, rny=rn/2;
      paintOval(g, (int)cnx, (int)cny, (int)rnx, (int)rny);
      
      dn=(dn+rn+wk*r0)/(1+wk*r0/l);
    } while((l-dn)>10);
  }
  
  void paintOval(Graphics g, int x, int y, int rx, int ry) {
    Rectangle r=getBounds();
    g.setColor(Color.white);
    g.fillOval(x+p1.x-rx-r.x, y+p1.y-ry-r.y, rx*2, ry*2);
    g.setColor(Color.black);
    g.drawOval(x+p1.x-rx-r.x, y+p1.y-ry-r.y, rx*2, ry*2);
  }
}

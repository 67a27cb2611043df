/*
 * Keeps one speech balloon per avatar and scatters the balloons over its area at random spots that
 * overlap no earlier balloon and no avatar. newText adds the line to the history window, creates
 * or updates the avatar's balloon and lays out again; inDrag passes the drag state to the balloon
 * and lays out again when a drag ends.
 */
package c2;

import javax.swing.JComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Random;

class Balloons extends JComponent {
  C2Node cn;
  
  public Balloons(C2Node cn) {
    super();
    this.cn=cn;
  }
  
  Hashtable balloons=new Hashtable();
  Random r=new Random();
  
  /**
   * Returning false for every point lets mouse events pass through to the layers below.
   */
  public boolean contains(int x, int y) {
    return false;
  }
  public void newText(UserAvatar ua, String text) {
     cn.getHistory().addLine(ua.name, text);
    Balloon b=(Balloon)balloons.get(ua);
    if(b==null) {
      balloons.put(ua, b=new Balloon(ua, text,this));
    }
    else {
      b.setText(text);
    }
    doLayout();
  }
  public void inDrag(UserAvatar ua, boolean b) {
    Balloon bal=(Balloon)balloons.get(ua);
    if(bal!=null) {
      bal.inDrag(b);
    }
    if(b == false) {
      doLayout();
    }
  }
  public void doLayout() {
    Dimension dpan=getSize();
    for(int i=0;i<getComponentCount();i++) {
      Component c=getComponent(i);
      if(c instanceof Balloon) {
        Dimension dcom=c.getPreferredSize();
        // Each balloon gets up to 100 random tries; if every try collides, the balloon keeps its
        // old bounds and visibility.
        for(int k=0;k<100;k++) {
          int x0=(int)(r.nextFloat()*(dpan.width-dcom.width));
          // The 2/3 factor keeps balloons in the upper part of the free height: a free height of
          // 300 gives y0 in 0..199.
          int y0=(int)(r.nextFloat()*(dpan.height-dcom.height))*2/3;
          Rectangle r=new Rectangle(x0, y0, dcom.width, dcom.height);
          boolean b=false;
          // Only components at lower indices are checked, because later balloons are placed after
          // this one.
          for(int n=0;n<i && (!b);n++) {
            Component cc=getComponent(n);
            if(cc.getBounds().intersects(r)) {b=true;}
          }
          for(int n=0;n<cn.getAvatars().getComponentCount() && (!b);n++) {
            Component cc=cn.getAvatars().getComponent(n);
            if(cc.getBounds().intersects(r)&&(cc instanceof UserAvatar)) {b=true;}
          }
          if(!b) {
            c.setBounds(x0,y0,dcom.width,dcom.height);
            c.setVisible(true);
            break;
          }
        }
      }
    }
  }
}

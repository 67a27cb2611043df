/*
 * Stacks four layers, with the background at 0 and the icons at 3, so higher layers paint above
 * lower ones. doLayout makes every layer cover the whole area.
 */
package c2;

import javax.swing.JLayeredPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;

public class DrawingArea extends JLayeredPane {
  public Background background;
  public Avatars avatars;
  public Balloons balloons;
  public Icons icons;
  
  Image bkb;
  Graphics bkg;
  
  public DrawingArea(C2Node cn) {
    super();
    setLayout(null);
    background=cn.getBackground();
    avatars=cn.getAvatars();
    balloons=cn.getBalloons();
    icons=new Icons(cn);
    add(icons, new Integer(3));
    add(balloons, new Integer(2));
    add(avatars, new Integer(1));
    add(background, new Integer(0));
  }
  
  public void doLayout() {
    for(int i=getComponentCount()-1;i>=0;i--) {
      Component c=getComponent(i);
      // Each layer is given the full area and validated, so it can lay out its own children
      // against the new size.
      c.setBounds(0, 0, getSize().width, getSize().height);
      c.validate();
    }
  }
}

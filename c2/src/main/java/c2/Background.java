/*
 * Loads the room's picture from the background URL resolved against the applet's code base, and
 * draws it stretched to the component's size. Until an image is set, paint draws nothing.
 */
package c2;

import javax.swing.JComponent;

import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

/**
 * The room's picture, stretched over the drawing area.
 */
public class Background extends JComponent {
  C2Node cn;
  Image image;

  public Background(C2Node cn) {
    super();
    this.cn = cn;
  }

  public void loadBackground() {
    try {
      image = cn.getApplet().getImage(new URL(cn.getApplet().getCodeBase(), cn.getBackgroundURL()));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    repaint();
  }

  public void paint(Graphics g) {
    if (image != null) {
      g.drawImage(image, 0, 0, getSize().width, getSize().height, this);
    }
  }
}

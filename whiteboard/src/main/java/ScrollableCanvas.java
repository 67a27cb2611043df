/*
 * Keeps a fixed-size offscreen image, 1280x1024 by default, as the backing store for a drawing and
 * shows the part of it chosen by a horizontal and a vertical scrollbar. The image and its Graphics
 * are created on the first getOffscreenGraphics call, through createImage, which needs the
 * component to be on screen. paint copies the image shifted by the scrollbar values, and scroll
 * events copy xoff/voff from the bars so that subclasses can turn window coordinates into image
 * coordinates.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;

class ScrollableCanvas extends Panel {
  static final boolean DEBUG = false;
  int width, height;
  static final int DEF_WIDTH = 1280;
  static final int DEF_HEIGHT = 1024;

  
  /**
   * Stays null until getOffscreenGraphics runs, and paint draws nothing until then.
   */
  private Image offscreen;
  private Graphics g;
  public Scrollbar hbar, vbar;
  protected int xoff, voff;

  ScrollableCanvas() {
    this(DEF_WIDTH, DEF_HEIGHT);
  }

  ScrollableCanvas(int w, int h) {
    width = w;
    height = h;
    
    hbar = new Scrollbar(Scrollbar.HORIZONTAL);
    vbar = new Scrollbar(Scrollbar.VERTICAL);
    hbar.setBackground(Color.lightGray);
    vbar.setBackground(Color.lightGray);
    hbar.setValue(0);
    xoff = 0;
    vbar.setValue(0);
    voff = 0;
    setLayout(new BorderLayout());

    add("South", hbar);
    add("East", vbar);
  }

  public Graphics getOffscreenGraphics() {

    if (offscreen == null) {
      offscreen = createImage(width, height);
      g = offscreen.getGraphics();

    }
    return g;
  }

  public boolean handleEvent(Event e) {
    switch (e.id) {
    case Event.SCROLL_ABSOLUTE :
    case Event.SCROLL_LINE_DOWN :
    case Event.SCROLL_LINE_UP :
    case Event.SCROLL_PAGE_DOWN :
    case Event.SCROLL_PAGE_UP :
      xoff = hbar.getValue();
      voff = vbar.getValue();
      Graphics sg = super.getGraphics();
      paint(sg);
      sg.dispose();
      break;
    }
    return super.handleEvent(e);
  }

  public void paint(Graphics g) 
  {
    if (offscreen != null) {
      int x = hbar.getValue();
      int y = vbar.getValue();
      // Drawn at a negative offset: with the horizontal bar at 200, image column 200 appears at
      // window x 0.
      g.drawImage(offscreen, -x, -y, this);
    }
  }

  /**
   * With width 1280 and a 640-pixel view, xScale is 2, so the visible amount is 320, the maximum
   * is 640 and the page increment is 160; the vertical bar is computed the same way.
   */
  public synchronized void reshape(int x, int y, int w, int h) {
    super.reshape(x, y, w, h);

    float xScale = (float) width/w;
    hbar.setValues(hbar.getValue(), (int)(w/xScale), 0, width - w);
    hbar.setPageIncrement((int) (w/xScale)/2);

    float yScale = (float) height/h;
    vbar.setValues(vbar.getValue(), (int)(h/yScale), 0, height - h);
    vbar.setPageIncrement((int) (h/yScale)/2);
  }

  /**
   * Wipes the whole image, then copies it to the screen at once instead of waiting for repaint.
   */
  public void clear() {
    // the offscreen image may not exist yet if nothing was drawn
    getOffscreenGraphics().clearRect(0, 0, width, height);
    Graphics sg = super.getGraphics();
    paint(sg);
    sg.dispose();
  }
}

/*
 * Shows twelve fixed colour swatches in a 4x3 grid above a larger indicator canvas, and hands the
 * chosen colour to the drawing canvas. A mouse release on a swatch copies that swatch's background
 * into both the indicator and the canvas's current colour through setColor. A release on the
 * indicator instead runs this panel's run method on adjusterThread.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

class ColorPicker extends Panel implements Runnable {
  Canvas colorIndicator;
  DrawCanvas canvas;

  /**
   * Created at construction; run sets it to null when it ends, and mouseUp builds a new Thread
   * then, because a finished Thread cannot be started again.
   */
  Thread adjusterThread = new Thread(this);

  public ColorPicker(DrawCanvas canvas) {
    this.canvas = canvas;
    widgets();
  }

  private void widgets() {
    Container p = new Panel();
    colorIndicator = new Canvas();
    Canvas cv[] = new Canvas[12];

    setLayout(new GridLayout(2, 1));
    p.setLayout(new GridLayout(4, 3, 2, 2));

    colorIndicator.setBackground(Color.black);
	    
    for (int i=0; i < 12; i++) {
      cv[i] = new Canvas();
      p.add(cv[i]);
    }
    // GridLayout fills row by row, so cv[0..2] form the top row and cv[11] is the bottom-right
    // cell, even though it is coloured out of order.
    cv[0].setBackground(Color.black);
    cv[1].setBackground(Color.blue);
    cv[2].setBackground(Color.red);
    cv[3].setBackground(Color.darkGray);
    cv[4].setBackground(Color.cyan);
    cv[11].setBackground(Color.magenta);
    cv[5].setBackground(Color.gray);
    cv[6].setBackground(Color.green);
    cv[7].setBackground(Color.orange);
    cv[8].setBackground(Color.lightGray);
    cv[9].setBackground(Color.yellow);
    cv[10].setBackground(Color.pink);

    add(p);
    add(colorIndicator);
  }

  public Dimension preferredSize() {
    return new Dimension(40, 120);
  }

  public void run() {
    Color c = null;

    if (c != null) setColor(c);

    adjusterThread = null;
  }

  public boolean mouseUp(Event e, int x, int y) {
    // The indicator is tested first because it is also a Canvas and would otherwise be treated as
    // a swatch.
    if (e.target == colorIndicator) {
      if (adjusterThread == null) adjusterThread = new Thread(this);
      if (!adjusterThread.isAlive()) adjusterThread.start();
      return true;
    }
    else if (e.target instanceof Canvas) {
      setColor(((Canvas) e.target).getBackground());
      return true;
    }
    return false;
  }

  public void setColor(Color c) {
    colorIndicator.setBackground(c);
    canvas.setColor(c);
  }
}

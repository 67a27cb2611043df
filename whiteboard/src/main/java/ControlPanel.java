/*
 * Stacks five tool buttons in one column and keeps exactly one highlighted as the active drawing
 * tool. Pressing a button moves the gray-on-white highlight to it and then maps its label to the
 * matching DrawCanvas mode setter. The highlight starts on Draw, which matches the canvas's
 * default mode.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

class ControlPanel extends Panel {

  private Button current;

  DrawCanvas canvas;

  public ControlPanel(DrawCanvas canvas) {
    this.canvas = canvas;
    widgets();
  }

  private void widgets() {
    setLayout(new GridLayout(5, 1));

    Button draw = new Button("Draw");
    Button line = new Button("Line");
    Button circle = new Button("Circle");
    Button rect = new Button("Rect");
    Button erase = new Button("Erase");

    current = draw;

    add(draw);
    add(line);
    add(circle);
    add(rect);
    add(erase);

    current.setBackground(Color.gray);
    current.setForeground(Color.white);
  }

  /**
   * The old button is restored to light gray before current is reassigned; doing it afterwards
   * would leave two buttons looking selected. Non-button events return false so they continue to
   * the parent.
   */
  public boolean action(Event e, Object arg) {
    if (e.target instanceof Button) {
      current.setBackground(Color.lightGray);
      current.setForeground(Color.black);
      current = (Button) e.target;
      current.setBackground(Color.gray);
      current.setForeground(Color.white);
      set_draw_mode();
      return true;
    }
    return false;
  }

  private void set_draw_mode() {
    String label = current.getLabel();

    // Each test compares the label with one of the five literal captions; a label that matches
    // none leaves the canvas mode unchanged.
    if (label == "Draw"  ) canvas.setDrawMode();
    if (label == "Line"  ) canvas.setLineMode();
    if (label == "Circle") canvas.setCircleMode();
    if (label == "Rect"  ) canvas.setRectangleMode();
    if (label == "Erase" ) canvas.setEraseMode();
  }
}

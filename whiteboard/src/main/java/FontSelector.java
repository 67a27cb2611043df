/*
 * Offers drop-downs for face, size and style; any change builds a new Font from all three current
 * selections and gives it to the canvas as its current font, which the canvas uses for text typed
 * afterwards. The initial selections are Helvetica, 14 and Plain, which match the canvas's default
 * font.
 */
import java.awt.Choice;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;

class FontSelector extends Panel {

  Choice fontSelector = new Choice();
  Choice sizeSelector = new Choice();
  Choice styleSelector = new Choice();
  DrawCanvas canvas;

  public FontSelector(DrawCanvas canvas) {
    this.canvas = canvas;
    widgets();
  }

  private void widgets() {
    fontSelector.addItem("Helvetica");
    fontSelector.addItem("TimesRoman");
    fontSelector.addItem("Courier");
    fontSelector.addItem("Dialog");
    fontSelector.addItem("DialogInput");
    sizeSelector.addItem("8");
    sizeSelector.addItem("10");
    sizeSelector.addItem("12");
    sizeSelector.addItem("14");
    sizeSelector.addItem("18");
    sizeSelector.addItem("24");
    sizeSelector.addItem("36");
    sizeSelector.addItem("48");
    sizeSelector.addItem("72");
    // Preselecting 14 makes the shown size agree with the canvas's default 14-point font before
    // the user changes anything.
    sizeSelector.select("14");
    styleSelector.addItem("Plain");
    styleSelector.addItem("Bold");
    styleSelector.addItem("Italic");
    styleSelector.addItem("BoldItalic");

    add(fontSelector);
    add(sizeSelector);
    add(styleSelector);
  }

  /**
   * Returns true for every action, so no action event reaches the parent container.
   */
  public boolean action(Event e, Object arg) {
    if (e.target instanceof Choice) {
      set_current_font();
    }
    return true;
  }

  private void set_current_font() {
    // Every size entry is a numeric string from the list above, so parseInt gets a valid number.
    int size = Integer.parseInt(sizeSelector.getSelectedItem());	
    int style;
    String styleName = styleSelector.getSelectedItem(); 

    // The style name is compared with == against the literals; anything that matches none of the
    // first three gets Font.BOLD + Font.ITALIC, which is 3.
    if (styleName == "Plain")        style = Font.PLAIN;
    else if (styleName == "Bold")    style = Font.BOLD;
    else if (styleName == "Italic")  style = Font.ITALIC;
    else                             style = Font.BOLD + Font.ITALIC; 

    canvas.setFont(new Font(fontSelector.getSelectedItem(), style, size));
  }
}

// Stand-in for the widget library class symantec.itools.awt.Label3D: a label with a text colour (no 3D border drawn).
package symantec.itools.awt;

import java.awt.Color;
import java.awt.Label;

public class Label3D extends Label {
  public Label3D() {}

  /** alignment as Label's (1 is centre); the border style is not drawn. */
  public Label3D(String text, int alignment, int borderStyle, Color textColor) {
    super(text, alignment);
    setForeground(textColor);
  }

  public void setTextColor(Color color) { setForeground(color); }

  public void setBorderIndent(int indent) {}
}

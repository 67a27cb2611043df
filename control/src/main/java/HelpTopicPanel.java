/*
 * Shows one help topic's text in a single text area, stretched over the bordered panel by a 1x1
 * grid.
 */
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.TextArea;

import symantec.itools.awt.BorderPanel;

public class HelpTopicPanel extends BorderPanel {

  public HelpTopicPanel(String text)
  {
    setLayout(new GridLayout(1,1));
    TextArea ta = new TextArea(text);
    ta.setFont(new Font("Helvetica",Font.BOLD|Font.ITALIC,16));
    add(ta);
  }
}

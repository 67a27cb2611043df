/*
 * Text pane for the chat transcript that turns clicks on marked words into actions and shows a
 * per-paragraph tooltip. A click is mapped to a document offset; if the character there carries an
 * "action" attribute, the word around it is handed to that TextAction and also sent to the other
 * users as a COMMAND message through the parent's agent. Tooltips come from the "TIME" attribute
 * of the paragraph under the mouse.
 */
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.Utilities;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class MyTextPanel
    extends JTextPane
    implements  MouseListener
{
    SwingChat parent;
    
    public MyTextPanel( SwingChat chat)
      {
	  parent = chat;
	  // Setting any tooltip text registers the pane with the tooltip manager, which is what makes
	  // it call the getToolTipText override below.
	  this.setToolTipText("Hint");
      }

    public void mousePressed(MouseEvent evt)
      {
      }

    public void mouseReleased(MouseEvent evt)
    {
      }

    public void mouseClicked(MouseEvent evt)
    {
	int offs = viewToModel(evt.getPoint());
	StyledDocument doc = (StyledDocument)getDocument();			
	Element el = doc.getCharacterElement(offs);
	AttributeSet as = el.getAttributes();			
	// Only text inserted with an "action" attribute holding a TextAction reacts to clicks; other
	// text yields null and the click does nothing.
	TextAction ta = (TextAction)as.getAttribute("action");
	if (ta != null) {
	    String word = null;
	    // If the word lookup throws, word stays null and both following steps still run with it.
	    try {
		int start = Utilities.getWordStart(this, offs);
		int end = Utilities.getWordEnd(this, offs);
		word = getText(start, end - start);
	    } catch(Exception e) {
		System.out.println("Something wrong!!");
	    }

	    ta.process(word);

	    String sForOther = parent.encodeInformation("http://"+word, "COMMAND");
	    parent.getAgent().send(stringToBytes(sForOther));

	}
    }


    public void mouseEntered(MouseEvent evt) 
      {
      }

    public void mouseExited(MouseEvent evt)
      {
      }

    /**
     * The deprecated getBytes overload keeps only the low 8 bits of each char, so the array has
     * one byte per char; 'é' (0xE9) stays 0xE9, while a char above 0xFF loses its high byte.
     */
    public byte[] stringToBytes( String s)
    {
	int l = s.length();
	byte[] bt = new byte[l];

	s.getBytes(0, l, bt, 0);
	return bt;
    } //end of stringToBytes

    //***** for ToolTipText ******************
    public String getToolTipText(MouseEvent evt) {
	int offs = viewToModel(evt.getPoint());
	StyledDocument doc = (StyledDocument)getDocument();
	Element el = doc.getParagraphElement(offs);
	AttributeSet as = el.getAttributes();
	String s = (String)as.getAttribute("TIME");
	return s;
    }
}

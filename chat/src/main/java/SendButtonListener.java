/*
 * Send-button handler: takes the typed line from the parent, lets the music finder rewrite it,
 * then hands the result to dealOneLine, the same path the sound listeners use.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendButtonListener
    implements ActionListener
{
    SwingChat parent;
    
    public SendButtonListener(SwingChat chat) {
	parent = chat;
    }

    public void actionPerformed(ActionEvent e) {
	String inputString = parent.grabText();

	inputString = parent.musicfinder.processLine( inputString);
	parent.dealOneLine( inputString);

    }
}

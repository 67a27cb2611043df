/*
 * Plays a sound chosen from a menu whose labels have the form "name : description". The name
 * before the first " : " gets the "## " prefix and goes through the music finder and dealOneLine,
 * like typed input.
 */
import javax.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoundMenuActionListener
    implements ActionListener
{
    SwingChat parent;
    
    public SoundMenuActionListener( SwingChat chat) {
	parent = chat;
    }

    public void actionPerformed( ActionEvent e) {
	JMenuItem mi = (JMenuItem) e.getSource();
	String command = mi.getActionCommand();

	// A label without " : " gives -1 here, and substring then throws
	// StringIndexOutOfBoundsException.
	int end =command.indexOf(" : ");
	String soundString = command.substring( 0, end);

	// For the label "ring : bell" this builds "## ring".
	soundString = new StringBuffer("## ").append( soundString).toString();
	soundString = parent.musicfinder.processLine( soundString);
	parent.dealOneLine( soundString);
    }
}

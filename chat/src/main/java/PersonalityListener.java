/*
 * Passes the label of a chosen personality menu item (its default action command) to the parent's
 * changePersonality.
 */
import javax.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PersonalityListener
    implements ActionListener
{
    SwingChat parent;
    
    public PersonalityListener( SwingChat chat) {
	parent = chat;
    }

    public void actionPerformed( ActionEvent e) {
	JMenuItem mi = (JMenuItem) e.getSource();
	String  command = mi.getActionCommand();
	parent.changePersonality( command);
    }
}

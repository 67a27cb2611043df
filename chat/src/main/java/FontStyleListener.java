/*
 * Menu listener that turns the chosen item's action command into a bold flag for
 * SwingChat.changeFontStyle.
 */
import javax.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontStyleListener implements ActionListener
{
	SwingChat parent;

	public FontStyleListener(SwingChat chat)
	{
		parent=chat;
	}

	public void actionPerformed(ActionEvent evt)
	{
		 JMenuItem mi=(JMenuItem)evt.getSource();
		 String f = mi.getActionCommand();
		 // Only the exact command "Bold" gives true; any other command gives false.
		 if(f.equals("Bold"))
		 {
		 	parent.changeFontStyle(true);
		 }else
		 	parent.changeFontStyle(false);
	}
}

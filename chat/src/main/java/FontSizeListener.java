/*
 * Menu listener that turns the chosen item's action command into a font size for
 * SwingChat.changeFont.
 */
import javax.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontSizeListener implements ActionListener
{
	SwingChat parent;

	public FontSizeListener(SwingChat chat)
	{
		parent=chat;
	}

	public void actionPerformed(ActionEvent evt)
	{
		 JMenuItem mi=(JMenuItem)evt.getSource();
		 String size = mi.getActionCommand();
		 // A command that is not an integer throws NumberFormatException here.
		 Integer i=new Integer(size);
		 parent.changeFont(i);
	}
}

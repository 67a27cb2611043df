/*
 * Menu listener that takes the chosen item's action command as a font family name, logs it and
 * passes it to SwingChat.changeFontFamily.
 */
import javax.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontFamilyListener implements ActionListener
{
	SwingChat parent;
	public FontFamilyListener(SwingChat chat)
	{
		parent=chat;
	}

	public void actionPerformed(ActionEvent evt)
	{
		 JMenuItem mi=(JMenuItem)evt.getSource();
		 String f = mi.getActionCommand();
		 System.out.println("the new family is "+f);
		 parent.changeFontFamily(f);
	}
}

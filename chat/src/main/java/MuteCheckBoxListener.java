/*
 * Item listener that passes its check box's current state to SwingChat.updateMuteList and then
 * sets the chat's nowItem to "Mute".
 */
import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MuteCheckBoxListener implements ItemListener
{
	SwingChat parent;
	JCheckBoxMenuItem self;

	public MuteCheckBoxListener(SwingChat chat,JCheckBoxMenuItem checkBox)
	{
		parent=chat;
		self=checkBox;
	}

	public void itemStateChanged(ItemEvent ie)
	{
		parent.updateMuteList(self.getState());
		parent.nowItem="Mute";
	}
}

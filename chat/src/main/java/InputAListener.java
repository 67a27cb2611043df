/*
 * Action listener tied to a SwingChat that ignores every action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputAListener implements ActionListener
{
	SwingChat parent;

	public InputAListener(SwingChat chat)
	{
		parent=chat;
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}

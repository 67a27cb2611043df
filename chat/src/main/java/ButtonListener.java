/*
 * Opens an open-file dialog over the given frame when the action fires; the choice it returns is
 * ignored.
 */
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a file chooser over the frame.
 */
class ButtonListener implements ActionListener
{
	JFrame frame;

	public ButtonListener(JFrame f)
	{
		frame=f;
	}

	public void actionPerformed(ActionEvent evt)
	{
		new JFileChooser().showOpenDialog(frame);
	}
}

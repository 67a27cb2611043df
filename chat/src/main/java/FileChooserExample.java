/*
 * Builds and shows a frame holding a single Open button.
 */
import javax.swing.JButton;
import javax.swing.JFrame;

import java.awt.Container;
import java.awt.FlowLayout;

public class FileChooserExample
{
	public FileChooserExample() 
	{
		JFrame frame = new JFrame("FileChooserExample");
		
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new FlowLayout());

		JButton openButton = new JButton("Open");
		// The listener gets the frame so it has a parent window for anything it opens.
		openButton.addActionListener(new ButtonListener(frame));
		contentPane.add(openButton);

		frame.pack();
		frame.setVisible(true);
	}
}

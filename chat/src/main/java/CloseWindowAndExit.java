/*
 * Window listener whose close handler only hides the closing window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowAndExit extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
	{
		(e.getWindow()).setVisible(false);
    }
}

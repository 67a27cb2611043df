import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StoreButtonListener
    implements ActionListener
{
    SwingChat parent;
    
    public StoreButtonListener(SwingChat chat) {
	parent = chat;
    }

    /**
     * Swaps the input field with the buffer.
     */
    public void actionPerformed(ActionEvent e) {
	parent.bufferMessage();
    }
}

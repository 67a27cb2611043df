import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/* This class is a listener for WhisperMenuItem selection
  */
class WhisperCheckBoxListener implements ItemListener
  {
    SwingChat parent;
    JCheckBoxMenuItem self;
	
	//create a new listener and register the owner and its menu item
    public WhisperCheckBoxListener(SwingChat chat, JCheckBoxMenuItem menuItem)
	  {
		parent = chat;
		self = menuItem;
	  }
    
	public void itemStateChanged(ItemEvent ie)
	  {
		parent.updateWhisperList(self.getState());
        parent.nowItem = "Whisper";
	  }
  }

import javax.swing.JCheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/* This class is a listener for Whisper Checkbox selection
  */
class WhisperListener implements ItemListener
  {
    SwingChat parent;
    JCheckBox checkBox;
	
	//create a new listener and register the owner and its check box
    public WhisperListener(SwingChat chat, JCheckBox box)
	  {
		parent = chat;
		checkBox = box;
	  }
    
	public void itemStateChanged(ItemEvent ie)
	  {
		System.out.println("------------error------------------");
	  }
  }

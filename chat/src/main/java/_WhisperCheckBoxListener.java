import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/* This class is a listener for the Whisper menu item of the selected user
  */
class _WhisperCheckBoxListener implements ItemListener
  {
    SwingChat parent;
    JCheckBoxMenuItem self;
	
	//create a new listener and register the owner and its menu item
    public _WhisperCheckBoxListener(SwingChat chat, JCheckBoxMenuItem menuItem)
	  {
		parent = chat;
		self = menuItem;
	  }
    
	public void itemStateChanged(ItemEvent ie)
	  {
		String tempString = (String)parent.userList.getSelectedValue();
        
		if(self.getState())
			parent.addOneWhisperUser(tempString);
		else
			parent.removeOneWhisperUser(tempString);
        
        parent.nowItem = "---Whisper";
	  }
  }

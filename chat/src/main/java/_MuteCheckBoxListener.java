import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/* This class is a listener for the Mute menu item of the selected user
  */
class _MuteCheckBoxListener implements ItemListener
  {
    SwingChat parent;
    JCheckBoxMenuItem self;
	
	//create a new listener and register the owner and its menu item
    public _MuteCheckBoxListener(SwingChat chat, JCheckBoxMenuItem menuItem)
	  {
		parent = chat;
		self = menuItem;
	  }
    
	public void itemStateChanged(ItemEvent ie)
	  {
		String tempString = (String)parent.userList.getSelectedValue();
        
		if(self.getState())
			parent.addOneMuteUser(tempString);
		else
			parent.removeOneMuteUser(tempString);
        
        parent.nowItem = "----Mute";
	  }
  }

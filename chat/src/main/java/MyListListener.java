/*
 * Reacts to selection changes in a user list by acting on the parent's current mode string
 * nowItem. In Mute or Whisper mode the selected name goes into muteList or whisperList, in ReplyTo
 * mode it becomes the reply target, and in any other mode the change is ignored.
 */
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MyListListener
    implements ListSelectionListener
{
    SwingChat parent;
    JList self;
    
    public MyListListener(SwingChat chat, JList list) {
	parent = chat;
	self = list;
    }

    public void valueChanged(ListSelectionEvent evt) {
	
	String tempString = (String)self.getSelectedValue();
	// A cleared selection also fires this event; it yields null and is skipped.
	if ( tempString == null)
	{
	    return;
	}
	if(parent.nowItem.equals("Mute")) {
    		// The indexOf check keeps repeated events for one selection from adding the same name
    		// twice; empty names are never added.
    		if(parent.muteList.indexOf(tempString) == -1 && tempString.length() != 0)
		    parent.muteList.addElement(tempString);
	} else if(parent.nowItem.equals("ReplyTo")) {
	        parent.isReply = true;
		parent.replyName = tempString;
    	} else if(!parent.nowItem.equals("Whisper")) {
	    	return;
	} else {
    		if(parent.whisperList.indexOf(tempString) == -1 && tempString.length() != 0)
		    parent.whisperList.addElement(tempString);
	}
    }
}

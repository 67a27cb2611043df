/*
 * Keeps the parent's isSoundOn flag equal to the sound check box state and switches nowItem to
 * "Sound", a mode in which user-list selection changes do nothing.
 */
import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SoundCheckBoxListener 
    implements ItemListener
{
    SwingChat parent;
    JCheckBoxMenuItem self;
    
    public SoundCheckBoxListener(SwingChat chat, JCheckBoxMenuItem item) {
	parent = chat;
	self = item;
    }

    public void itemStateChanged(ItemEvent ie) {
	parent.nowItem = "Sound";
	parent.isSoundOn = self.getState();
    }
}

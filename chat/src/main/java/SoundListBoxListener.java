import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SoundListBoxListener 
    implements ItemListener
{
    SwingChat parent;
    
    public SoundListBoxListener(SwingChat chat)
    {
	parent = chat;
    }

    public void itemStateChanged(ItemEvent ie)
    {	
	// skipSoundEvent flips on every event, so only every second event plays a sound. The first plays when
	// skipSoundEvent starts true.
	parent.skipSoundEvent = !parent.skipSoundEvent;

	if ( parent.skipSoundEvent)
	    return;

	String soundString = (String)parent.soundListBox.getSelectedItem();
	soundString = new StringBuffer("## ").append( soundString).toString();
	soundString = parent.musicfinder.processLine( soundString);
	parent.dealOneLine( soundString);
    }
}

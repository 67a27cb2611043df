/*
 * Keeps two linked checkbox items per user, one in the shared whisper menu and one handed out for
 * that user's avatar, and records which users are ticked. userEntered builds both items, with the
 * user name as action command and this object as listener; actionPerformed keeps each pair in step
 * and updates users; userLeft drops both items.
 */
package c2;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

// Whisper object contains menu of all Avatars and those that have been selected via this menu
public class Whisper implements ActionListener {
    JMenu whisperGlobalMenu;
    Hashtable whisperMenuItems;
    /**
     * Avatar items are never added to whisperGlobalMenu; callers fetch them through getUserItem.
     */
    Hashtable avatarMenuItems;
    Vector users;

    C2Node cn;

    public Whisper(C2Node c2n) {
	cn = c2n;

	whisperGlobalMenu = new JMenu(cn.getCfg().getIProperty("avatars.whisper"));
 
	users = new Vector();
	whisperMenuItems = new Hashtable();
	avatarMenuItems = new Hashtable();

    }

    public JMenuItem getWhisperMenu() {
	return whisperGlobalMenu; 
    }

    public JMenuItem getUserItem(String user) {
	return (JMenuItem)avatarMenuItems.get(user);
    }

    public void userEntered(String user) {
	JCheckBoxMenuItem mi = new JCheckBoxMenuItem(user);

	whisperMenuItems.put(user, mi);
	whisperGlobalMenu.add(mi);	

	mi.setActionCommand(user);
	mi.addActionListener(this);

	// The label holds only the configured text plus a space, so the user name travels solely in
	// the action command.
	mi = new JCheckBoxMenuItem(cn.getCfg().getIProperty("useravatar.whisper")+" ");

	avatarMenuItems.put(user, mi);

	mi.setActionCommand(user);
	mi.addActionListener(this);
    }

    public void userLeft(String user) {
	JMenuItem mi = (JMenuItem)whisperMenuItems.get(user);
	if (mi != null) whisperGlobalMenu.remove(mi);
	whisperMenuItems.remove(user);
	avatarMenuItems.remove(user);
	users.removeElement(user);
    }

    /**
     * Rebuilds users from the ticked items in menu order; the cast requires every item in
     * whisperGlobalMenu to be a JCheckBoxMenuItem.
     */
    void updateUsers() {
	synchronized(whisperGlobalMenu) {
	    users.removeAllElements();
	    for(int x=0;x<whisperGlobalMenu.getItemCount();x++) {
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem)whisperGlobalMenu.getItem(x);
		if(mi.getState()) users.addElement(mi.getActionCommand());
	    }
	}
    }

    public Vector getUsers() {
	return users;
    }

    public void actionPerformed(ActionEvent event) {
	JCheckBoxMenuItem mi = (JCheckBoxMenuItem)event.getSource();

	String name = event.getActionCommand();
	// remove name from users if set
	for(int x=0;x<users.size();x++)
	    if(name.equals(users.elementAt(x))) users.removeElementAt(x--);
	// Ticking either item of a pair ticks both and adds the name once; unticking, or a click for a
	// name no longer in whisperMenuItems, unticks whichever items remain.
	if (mi.getState() && whisperMenuItems.get(name) != null) {
	    users.addElement(name);
	    mi = (JCheckBoxMenuItem)whisperMenuItems.get(name);
	    mi.setState(true);
	    mi = (JCheckBoxMenuItem)avatarMenuItems.get(name);
	    mi.setState(true);
	} else {
	    // the user may have left already, so its whisper menu item can be gone
	    mi = (JCheckBoxMenuItem)whisperMenuItems.get(name);
	    if (mi != null) mi.setState(false);
	    mi = (JCheckBoxMenuItem)avatarMenuItems.get(name);
	    if (mi != null) mi.setState(false);
	}
    }
}

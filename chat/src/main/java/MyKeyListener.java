/*
 * Handles Ctrl key shortcuts for the chat window's text areas. With Control held, C copies the
 * selected text of the parent's text pane to the system clipboard and moves the caret to the
 * document end, D calls the parent's cp copy routine, and V and B both call its paste routine.
 * Each branch first asks the Netscape security manager for clipboard privilege, which
 * browser-hosted code needs before touching the clipboard.
 */
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import netscape.security.PrivilegeManager;

class MyKeyListener
    implements KeyListener
{
    SwingChat parent;
    
    public MyKeyListener(SwingChat chat) {
	parent = chat;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
	
	// Letter key codes equal the uppercase ASCII letter, so Ctrl+C arrives as 'C'.
	char key = (char) e.getKeyCode();
	boolean controlPressed = e.isControlDown();
	
	if (controlPressed){
	    if (key == 'c' || key == 'C') {
		String selected = parent.tp.getSelectedText();
		
		PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");

		Clipboard clipboard = parent.getToolkit().getSystemClipboard();
		StringSelection contents = new StringSelection(selected);
		clipboard.setContents(contents, contents);
		
		// Uses the length of the parent's document sd, placing the caret after the last character.
		parent.tp.setCaretPosition(parent.sd.getLength());
	    }

	    if (key == 'd' || key == 'D') {
		System.out.println("Contrl + C");
				
		PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");

		parent.cp.MyCopy();
	    }
	    
	    
	    if (key == 'v' || key == 'V') {
		System.out.println("Contrl + V");
				
		PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");

		parent.cp.MyPaste();
	    }

	    if (key == 'b' || key == 'B') {
		System.out.println("Contrl + V");
				
		PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");

		parent.cp.MyPaste();
	    }
	    
	}
    }
    
    public void keyReleased(KeyEvent e) {
    }
}

/*
 * Right-click menu offering Copy and Paste for the chat window. Mouse events build a fresh
 * two-item menu at the click point, and the chosen item calls the parent's cp helper, Copy passing
 * the selected text of the parent's text pane.
 */
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

public class PCPopupMenu
   extends JPopupMenu
   implements  MouseListener, ActionListener 
{
    SwingChat parent;
    /**
     * Component whose coordinates the click point is taken in when the menu is shown.
     */
    Component showBase;

    JMenuItem copyItem;
    JMenuItem pasteItem;

    public PCPopupMenu( SwingChat chat, Component base)
    {
      parent = chat;
      showBase = base;
    }

    public void mousePressed(MouseEvent evt)
    {
      // Press and release both test isPopupTrigger because the platform picks which one signals a
      // popup.
      if ( evt.isPopupTrigger() )
        createPopup( evt.getPoint());
    }

    public void mouseReleased(MouseEvent evt)
    {
      if ( evt.isPopupTrigger() )
        createPopup( evt.getPoint());
    }

    public void mouseClicked(MouseEvent evt)
    {
      if ( isRightClicked( evt.paramString()))
        createPopup( evt.getPoint());
    }

    /**
     * Returns true only when a whitespace-separated token of the event string is exactly "mods=4".
     */
    public boolean isRightClicked( String s)
    {
      StringBuffer temps = new StringBuffer();
      StringTokenizer st = new StringTokenizer( s);
      String temp;

      while( st.hasMoreTokens())
      {
        temp = st.nextToken();
        if ( temp.equals( "mods=4"))
          return true;
      }

      return false;
    }

    public void mouseEntered(MouseEvent evt) 
    {
    }

    public void mouseExited(MouseEvent evt)
    {
    }

    public void createPopup( Point point)
    {
        // Removing the old items first keeps the menu at exactly two items however often it is
        // shown.
        this.removeAll();
    	copyItem = new JMenuItem( "Copy");
    	this.add( copyItem);
    	pasteItem = new JMenuItem("Paste");
    	this.add( pasteItem);
    	    
    	copyItem.addActionListener( this);
    	pasteItem.addActionListener( this);
      
        this.show( showBase, point.x, point.y);
    }

    public void actionPerformed(ActionEvent evt)
    {
      JMenuItem mi = (JMenuItem) evt.getSource();
      // The action command defaults to the item label, so the strings below must match "Copy" and
      // "Paste".
      String command = mi.getActionCommand();

      if ( command.compareTo("Copy") == 0 )
      {
          // Null when nothing is selected in the text pane; it is passed on as is.
          String selected = parent.tp.getSelectedText();
	  parent.cp.MyCopy(selected);
      }
      if ( command.compareTo("Paste") == 0 )
      {
	  parent.cp.MyPaste();
      }
    } //end of actionPerformed
}

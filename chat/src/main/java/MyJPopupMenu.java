/*
 * Builds and shows a right-click menu of per-user actions for the chat window's user list, and
 * carries out the chosen action against the shared state of the SwingChat it holds. Mouse events
 * arrive through the MouseListener methods, which call createPopup to rebuild the menu at the
 * click point. Menu choices come back to actionPerformed, which reads and changes the parent's
 * userList selection, participantList, reply fields and sound calls. The Whisper and Mute check
 * boxes read the parent's whisperList and muteList; toggling them is handed to separate item
 * listeners.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

public class MyJPopupMenu
   extends JPopupMenu
   implements  MouseListener, ActionListener 
{
    private JPopupMenu popup;
    /**
     * The chat window whose lists and fields every menu action reads or changes.
     */
    SwingChat parent;
    /**
     * Component the menu is positioned against; the click point from a mouse event on it is passed
     * straight to show().
     */
    Component showBase;

    JCheckBoxMenuItem whisperItem;
    JCheckBoxMenuItem muteItem;
    JMenuItem replyItem;
    JMenuItem ringItem;
    JMenuItem selectAllItem;

    public MyJPopupMenu( SwingChat chat, Component base)
    {
      parent = chat;
      showBase = base;
    }

    public void mousePressed(MouseEvent evt)
    {
      // Both press and release are checked because the platform decides which one is the popup
      // trigger; clicked events use isRightClicked instead.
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
     * Splits the event's parameter string on whitespace only and returns true only if one whole
     * token is exactly "mods=4"; a token with more text around it, such as a trailing comma, does
     * not match.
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
      // The selected user name, or null when nothing is selected; it decides the check box states
      // and which items are enabled.
      String tempString = (String)parent.userList.getSelectedValue();

      boolean exist;
      if ( parent.whisperList.indexOf(tempString) == -1 )
          exist = false;
      else
          exist = true;

      // The menu is rebuilt from scratch on every show, so items and listeners from the previous
      // show are dropped rather than piling up.
      this.removeAll();
      whisperItem = new JCheckBoxMenuItem( "Whisper", exist);
      this.add( whisperItem);
      whisperItem.addItemListener( new _WhisperCheckBoxListener ( parent, whisperItem));

      if ( parent.muteList.indexOf(tempString) == -1 )
          exist = false;
      else
          exist = true;
      muteItem = new JCheckBoxMenuItem( "Mute", exist);
      this.add( muteItem);
      muteItem.addItemListener( new _MuteCheckBoxListener ( parent, muteItem));

      replyItem = new JMenuItem("Reply to");
      this.add( replyItem);
      replyItem.addActionListener( this);

      // With no selection (null) or an empty name, the three user-specific items are disabled;
      // Ring and Clear Selection below stay enabled in every case.
      if ( tempString == null)
      {
          whisperItem.setEnabled(false);
          muteItem.setEnabled(false);
          replyItem.setEnabled(false);
      }
      else
      {
         if ( tempString.length()==0)
         {
            whisperItem.setEnabled(false);
            muteItem.setEnabled(false);
            replyItem.setEnabled(false);
         }
      }
      
      ringItem = new JMenuItem( "Ring");
      this.add(ringItem);
      ringItem.addActionListener( this);

      this.addSeparator();

      selectAllItem = new JMenuItem( "Clear Selection");
      this.add( selectAllItem);
      selectAllItem.addActionListener( this);

      this.show( showBase, point.x, point.y);
    }

    public void actionPerformed(ActionEvent evt)
    {
      // Menu items keep their label as the action command unless one is set, so these comparisons
      // must match the labels given in createPopup exactly.
      JMenuItem mi = (JMenuItem) evt.getSource();
      String command = mi.getActionCommand();

      if ( command.compareTo("Ring") == 0 )
      {
        String tempString = (String)parent.userList.getSelectedValue();

        // With no selected user the ring goes through sendSound to everyone; otherwise only the
        // selected user is rung.
        if ( tempString == null )
          parent.sendSound("ring");
        else
          parent.sendSoundToOneUser("ring", tempString);
      }

      if ( command.compareTo("Clear Selection") == 0 )
      {
        // Clears selection over indices 0 to participantList.size()-1; with five participants that
        // is 0 to 4.
        parent.userList.removeSelectionInterval( 0, parent.participantList.size()-1);
        parent.invalidate();
      }

      if ( command.compareTo("Reply to") == 0 )
      {
        // Only the parent's reply fields are set here; nothing is sent until other code reads
        // isReply and replyName.
        parent.isReply = true;
        String tempString = (String) parent.userList.getSelectedValue();
        parent.replyName = tempString;
        parent.nowItem = "------ReplyTo" ;
      }

    } //end of actionPerformed
}

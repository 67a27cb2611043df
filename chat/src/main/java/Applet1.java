/*
 * Holds a chat applet's state and builds its middle area: a GridBag panel with the message text in
 * a scroll pane, a participant list beside it and a sound selector. The remaining fields hold chat
 * flags and lists, such as mute, whisper, reply, bell, sound and censor settings, which init does
 * not touch.
 */
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.StyledDocument;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

public class Applet1 extends Applet
{
  Thread thread;  
  int loops;//play image times;
  int imageNo;//number of images
  int imageIndex;
  GridBagLayout gridbag;
  GridBagLayout topGridbag;
  GridBagLayout middleGridbag;
  GridBagLayout bottomGridbag;
  GridBagConstraints c;
  GridBagConstraints topC;
  GridBagConstraints middleC;
  GridBagConstraints bottomC;
  JTextField tf;
  JComboBox inputBox;
  InputIListener  IIListener;
  InputAListener  IAListener;
  AniPanel aniPanel;
  MyCanvas aniCanvas;
  JPanel inputPanel;
  JPanel topPanel;
  JPanel middlePanel;
  JScrollPane textScrollPane;
  JButton storeButton;
  JButton test;
  JButton sendButton;
  JComboBox soundListBox;        
  StyledDocument  sd;
  MyTextPanel tp;
  ControlPanel cp;
  MyJPopupMenu popup;

  public void init() 
  {
    // The middle panel owns its own GridBag and constraints; one constraints object is reused and
    // reset field by field before each component.
    middleGridbag = new GridBagLayout();
    middlePanel = new JPanel(middleGridbag);
    middleC = new GridBagConstraints();
    middleC.fill=GridBagConstraints.BOTH;    
    textScrollPane=new JScrollPane(tp);
    middleC.gridx = 1;
    middleC.gridy = 1;
    // The text pane spans six columns and sixteen rows, and with weightx 6 against the list's 1 it
    // takes about six sevenths of any extra width.
    middleC.gridwidth = 6;
    middleC.gridheight = 16;
    middleC.weightx = 6;
    middleC.weighty=16;
    middleGridbag.setConstraints(textScrollPane, middleC);    
    middlePanel.add(textScrollPane);

    // Seeds the participant list with one blank entry so the list starts non-empty.
    participantList.addElement("     ");
    userList=new JList(participantList);          
    // Several users can be selected at once, in separate ranges.
    userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    userList.clearSelection();
    userPane=new JScrollPane(userList);
    middleC.fill=GridBagConstraints.BOTH;
    // RELATIVE places the list after the text pane in the row; REMAINDER makes it the row's last
    // cell, and a height of 12 of the pane's 16 rows leaves four rows for the sound box.
    middleC.gridx =GridBagConstraints.RELATIVE;
    middleC.gridy = 1;
    middleC.gridwidth = 1;
    middleC.gridheight = 16;
    middleC.weightx = 1;
    middleC.weighty=16;
    middleC.gridwidth=GridBagConstraints.REMAINDER;
    middleC.gridheight=12;
    middleC.weighty=12;
    middleGridbag.setConstraints(userPane, middleC);    
    middlePanel.add(userPane);

    middleC.fill=GridBagConstraints.BOTH;
    middleC.gridwidth=GridBagConstraints.REMAINDER;
    middleC.gridheight =4;
    middleC.weightx = 1;
    // Weighty 0 keeps the sound box from taking extra height when the panel grows.
    middleC.weighty=0;
    soundListBox = new JComboBox();
    middleGridbag.setConstraints(soundListBox, middleC);    
    middlePanel.add(soundListBox);

    
    this.add(middlePanel);
  }
  
  JList userList;
  JScrollPane userPane;
  JPanel listPanel;
  JList wuserList;
  JPanel wuserPanel; //for whisper
  
  /**
   * These vectors start with room for ten entries and grow by ten.
   */
  Vector paras = new Vector(10,10);
  String myname="";
  int currentPos;
  Vector whisperList=new Vector(10,10); //whisper messages
  boolean isWhisper;        
  Vector participantList=new Vector(10,10);      
  
  boolean _bool=false;
  boolean isPasted=false;
  
  /**
   * The mute list starts with room for ten names and grows one at a time.
   */
  Vector muteList=new Vector(10,1); //name list of muted users;
  
  boolean isSoundOn=true;        
	
  boolean isBellOn = true;

  AudioClip _sound;
  boolean isMuted=false; //check mute status, false: not muted 
  //whether can use self mute function
  boolean isMutedUser=false;
  
  /**
   * Censoring starts on.
   */
  boolean isCensored=true;
  //回帖；
  boolean isReply = false; 
  String replyName="";
    
  /**
   * Starts with a leading space.
   */
  String nowItem=" nothing";
     
  String InternalString="";
}

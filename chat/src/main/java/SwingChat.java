/*
 * Runs a chat applet that exchanges tagged text messages through a TAgent session and shows them
 * in a styled text pane. init reads chat.cfg, censor.cfg and sound.cfg from the code base, builds
 * three stacked panels and connects the agent, falling back to TLAgentFake. Typed lines go through
 * dealOneLine, which wraps them with encodeInformation, sends them to everyone or to whisperList,
 * and renders them with addText. Incoming bytes reach receive, which unpacks ONE_UPDATE batches
 * and passes each message to onReceive. The paras vector holds rendered history, which
 * participantJoined replays to newcomers on the master and saveToFile writes out.
 */
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import webwisdom.tango.TAgent;
import webwisdom.tango.TControlListener;
import webwisdom.tango.TDataListener;
import webwisdom.tango.TLAgentApplet;
import webwisdom.tango.fake.TLAgentFake;

/**
 * Acts as the applet, as the Runnable for its own animation thread and as the agent's data and
 * control listener. Agent callbacks therefore land directly on this object and share its fields
 * with the Swing listeners created in init.
 */
public class SwingChat extends JApplet implements Runnable,TDataListener,TControlListener{
     /**
      * Milliseconds that run pauses after every tenth repaint. init sets it from TimeInterval in
      * chat.cfg (default 6000), and it stays 0 if reading chat.cfg fails before that key.
      */
     int timeInterval;
     /**
      * Keeps looping only while the thread field still refers to the running thread, so start and
      * stop control its lifetime through that field.
      */
     public void run(){
          Thread me=Thread.currentThread();
          me.setPriority(Thread.MIN_PRIORITY);
          while (thread==me){
               aniPanel.repaint();
               loops++;
               // Sleeps only on every tenth pass. With the default 6000, passes 1 through 10
               // repaint back to back, then pass 10 waits six seconds before the next burst.
               if(loops%10 ==0){
                    try{
                         Thread.sleep(timeInterval);
                    }catch(InterruptedException e){}
               }
          }
     }
     /**
      * The null check keeps a repeated start from launching a second loop thread; the new thread
      * runs this object's run.
      */
     public void start(){
          if(thread==null){
               thread=new Thread(this);
               thread.start();
          }
     }
     /**
      * Clears thread after stopping it so a later start creates a fresh thread.
      */
     public void stop(){
          if(thread != null){
               thread.stop();
               thread = null;
          }
     }
     /**
      * Looks up the label in sound_hashtable, which loadSound fills, and plays its clip; an
      * unknown label only logs. onReceive calls this with "bell" for every message when isBellOn
      * is set.
      */
     public synchronized void playReceivedSound(String s){
        if(!isSoundOn) return ;
          System.out.println("begin to search " + s);
          MusicInfo tempInfo=(MusicInfo)sound_hashtable.get(s);
          System.out.println("begin to play "+s);
          if(tempInfo!=null){
               playSound(tempInfo.audio);
          }
          else System.out.println("the MusicInfo is null");
     }
     /**
      * Returns without playing while isSoundOn is false; otherwise keeps the clip in _sound and
      * plays it under the same lock as playReceivedSound.
      */
     public synchronized void playSound(AudioClip s){
        if(!isSoundOn) return;
          _sound=s;
          _sound.play();
     }
     public void init(){
        // One Properties object is loaded from both chat.cfg and censor.cfg, so keys from the
        // first file remain visible while the second is read.
        Properties p=new Properties();
        try{
               // Any exception in this block, from a missing file to a non-numeric ImageNo or
               // TimeInterval, skips the remaining keys and only logs; values already set stay.
               URL url = new URL(getCodeBase(), "chat.cfg");
               InputStream stream = url.openStream();
               p.load(stream);
               stream.close();
               // ImageNo defaults to -1, which makes the loop add nothing. A missing Image<i> key
               // logs and still adds the string "error" to imageNames.
               String imageNoString=p.getProperty("ImageNo","-1");
               imageNo=Integer.parseInt(imageNoString);
               for(int i=0;i<imageNo;i++){
                String _name=p.getProperty("Image"+i,"error");
                    if(_name.equals("error")){
                    System.out.println("loading error!!!");}
                      imageNames.addElement(_name);
               }
               //now your imageNames vector filled with all the components.
            String timeIntervalString=p.getProperty("TimeInterval","6000");
            timeInterval=Integer.parseInt(timeIntervalString);
            // Only a value equal to "false", ignoring case, turns censorAlwaysOn off; anything
            // else, including a missing key, leaves it true.
            String _censorOn=p.getProperty("CensorAlwaysOn","true");
            _censorOn=_censorOn.toLowerCase();
            if(_censorOn.equals("false")) censorAlwaysOn=false;
          }catch (Exception e){
               System.out.println("chat.cfg not found!");
          }
        /////////////////////////////////////////
        // loading censor infos
        /////////////////////////////////////////
        try{
               URL url = new URL(getCodeBase(), "censor.cfg");
               InputStream stream = url.openStream();
               p.load(stream);
               stream.close();
               // censorWordListNo counts the keys censorWordList0, censorWordList1, and so on;
               // each value is split on commas into censorWords.
               String tempNoString=p.getProperty("censorWordListNo","0");
               int _no=Integer.parseInt(tempNoString);
               for(int i=0;i<_no;i++){
                String _list=p.getProperty("censorWordList"+i,"");
                    String remain=_list;
                    boolean con=true;
                    // Trace: "bad,worse" adds "bad", keeps "worse", then adds "worse" once no
                    // comma remains. "bad,worse," stops at the trailing comma without an empty
                    // word. An empty value adds one empty string, and ",," adds two empty words.
                    while(con){
                         int begin=remain.indexOf(",");
                         if(begin==-1) {censorWords.addElement(remain);con=false;}
                         else{
                              String word=remain.substring(0,begin);
                              censorWords.addElement(word);
                              if (begin==remain.length()-1){con=false;continue;}
                              remain=remain.substring(begin+1,remain.length());
                         }
                    }
               }
          }catch (Exception e){
               System.out.println("censor.cfg not found!");
          }
          ////////////////////////////////////////////
          // laoding sound.cfg
          ////////////////////////////////////////////
          soundListBox=new JComboBox();
          // soundListBox must exist before this call because loadSound adds a combo entry per
          // clip. sound_hashtable must be built before MusicFinder is given it on the next line.
          loadSound();
          musicfinder=new MusicFinder(this,sound_hashtable);
          /////////////////////////////////////////////
          // laoding end.
          /////////////////////////////////////////////
        tp=new MyTextPanel(this);
        tp.setEditable(false);
        ((DefaultCaret)tp.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        // dumpStyles registers the named styles on sd; this must happen before any addText,
        // because addText looks styles up by name.
        sd=tp.getStyledDocument();
        dumpStyles(sd);
          // The content pane stacks three panels in one column: topPanel (aniPanel over cp),
          // middlePanel (text pane beside the user list) and inputPanel (field and controls).
          // Their weighty values of 2, 10 and 0 give most spare height to the middle panel and
          // none to the input row.
          c = new GridBagConstraints();
          gridbag = new GridBagLayout();
          getContentPane().setLayout(gridbag);
          topGridbag=new GridBagLayout();
          topPanel=new JPanel(topGridbag);
          topC= new GridBagConstraints();
          topC.fill=GridBagConstraints.BOTH;
          aniPanel=new AniPanel(this);
          topC.gridx=1;
          topC.gridy=1;
          topC.gridwidth=1;
          // aniPanel spans three rows and cp one row below it. With weighty 3 against 1, the
          // animation gets about three quarters of the top panel's spare height.
          topC.gridheight=3;
          topC.weightx=1.0;
          topC.weighty=3.0;
          topGridbag.setConstraints(aniPanel,topC);
          topPanel.add(aniPanel);
          cp=new ControlPanel(this);
          topC.fill=GridBagConstraints.BOTH;
          topC.gridx=1;
          topC.gridy=GridBagConstraints.RELATIVE;
          topC.gridwidth=1;
          topC.gridheight=1;
          topC.weightx=1.0;
          topC.weighty=1.0;
          topGridbag.setConstraints(cp,topC);
          topPanel.add(cp);
        middleGridbag=new GridBagLayout();
        middlePanel=new JPanel(middleGridbag);
        middleC = new GridBagConstraints();
          middleC.fill=GridBagConstraints.BOTH;
          textScrollPane=new JScrollPane(tp);
          middleC.fill=GridBagConstraints.BOTH;
          middleC.gridx=1;
          middleC.gridy=1;
          // The text pane's weightx of 6 against the user list's 1 gives it about six sevenths of
          // the spare width.
          middleC.gridwidth=6;
          middleC.gridheight=16;
          middleC.weightx=6.0;
          middleC.weighty=16.0;
          middleGridbag.setConstraints(textScrollPane,middleC);
          middlePanel.add(textScrollPane);
          // A blank placeholder gives the JList one row before the agent exists; it is replaced
          // once the agent reports myname.
          participantList.addElement("     ");
          userList=new JList(participantList);
          // Multiple-interval selection lets updateWhisperList select every row at once with
          // setSelectionInterval.
          userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
          MyListListener ml=new MyListListener(this,userList);
            userList.addListSelectionListener(ml);
          userList.addMouseListener(new MyJPopupMenu(this,userList));
          userList.clearSelection();
          userPane=new JScrollPane(userList);
          middleC.fill=GridBagConstraints.BOTH;
          // RELATIVE places the user list right after the text pane.
          middleC.gridx=GridBagConstraints.RELATIVE;
          middleC.gridy=1;
          middleC.gridwidth=1;
          middleC.gridheight=16;
          middleC.weightx=1.0;
          middleC.weighty=16.0;
          // These assignments override the ones just above, so the list's scroll pane takes the
          // remaining columns, 12 rows and weighty 12.
          middleC.gridwidth = GridBagConstraints.REMAINDER;
          middleC.gridheight = 12;
          middleC.weighty=12.0;
          middleGridbag.setConstraints(userPane,middleC);
          middlePanel.add(userPane);
          middleC.fill=GridBagConstraints.BOTH;
          middleC.gridx=2;
          middleC.gridy=1;
          middleC.gridwidth=1;
          middleC.gridheight=4;
          middleC.weightx=1.0;
          middleC.weighty=0.0;
          middleGridbag.setConstraints(soundListBox,middleC);
        /////////////////////////////////////
        bottomGridbag=new GridBagLayout();
        inputPanel=new JPanel(bottomGridbag);
        bottomC= new GridBagConstraints();
          bottomC.fill=GridBagConstraints.BOTH;
          tf=new JTextField();
        sendButton=new JButton("Send");
          storeButton=new JButton("Pop/Push");
          bottomC.fill=GridBagConstraints.BOTH;
          bottomC.gridx=1;
          bottomC.gridy=1;
          // The field's weightx of 28 against 1 for each of the three controls gives it 28 of
          // every 31 parts of spare width.
          bottomC.gridwidth=28;
          bottomC.gridheight=1;
          bottomC.weightx=28.0;
          bottomC.weighty=0.0;
          bottomGridbag.setConstraints(tf,bottomC);
          inputPanel.add(tf);
          // RELATIVE places each control after the previous one on row 1: Send, then Pop/Push,
          // then the sound combo box.
          bottomC.gridx=GridBagConstraints.RELATIVE;
          bottomC.gridy=1;
          bottomC.gridwidth=1;
          bottomC.gridheight=1;
          bottomC.weightx=1.0;
          bottomC.weighty=0.0;
          bottomGridbag.setConstraints(sendButton,bottomC);
          // Placement comes from the constraints set just before.
          inputPanel.add(sendButton);
          bottomC.gridx=GridBagConstraints.RELATIVE;
          bottomC.gridy=1;
          bottomC.gridwidth=1;
          bottomC.gridheight=1;
          bottomC.weightx=1.0;
          bottomC.weighty=0.0;
          bottomGridbag.setConstraints(storeButton,bottomC);
          inputPanel.add(storeButton);
          bottomC.gridx=GridBagConstraints.RELATIVE;
          bottomC.gridy=1;
          bottomC.gridwidth=1;
          bottomC.gridheight=1;
          bottomC.weightx=1.0;
          bottomC.weighty=0.0;
          bottomGridbag.setConstraints(soundListBox,bottomC);
          inputPanel.add(soundListBox);
          c.fill=GridBagConstraints.BOTH;
          c.gridx=1;
          c.gridy=1;
          c.gridwidth=1;
          c.gridheight=2;
          c.weightx=1.0;
          c.weighty=2.0;
          gridbag.setConstraints(topPanel,c);
          getContentPane().add(topPanel);
          c.fill=GridBagConstraints.BOTH;
          c.gridx=1;
          c.gridy=GridBagConstraints.RELATIVE;
          c.gridwidth=1;
          c.gridheight=16;
          c.weightx=1.0;
          c.weighty=10.0;
          gridbag.setConstraints(middlePanel,c);
          getContentPane().add(middlePanel);
          c.fill=GridBagConstraints.BOTH;
          c.gridx=1;
          c.gridy=GridBagConstraints.RELATIVE;
          c.gridwidth=1;
          c.gridheight=1;
          c.weightx=1.0;
          c.weighty=0.0;
          gridbag.setConstraints(inputPanel,c);
          getContentPane().add(inputPanel);
          soundListBox.addItemListener(new SoundListBoxListener(this));
          storeButton.addActionListener(new StoreButtonListener(this));
          sendButton.addActionListener(new SendButtonListener(this));
          tf.addActionListener(new FieldActionListener(this));
          tf.addKeyListener(new MyKeyListener(this));
          tf.addMouseListener(new PCPopupMenu(this,tf));
          tp.addMouseListener(tp);
          tp.addKeyListener(new MyKeyListener(this));
          try {
               // getParameter returns null when the page gives no name, so "guest" is substituted
               // only when the fake agent is built. Boolean.valueOf on a missing master parameter
               // yields false.
               String name="guest";
               name=getParameter("name");
               String master=getParameter("master");
               boolean b=Boolean.valueOf(master).booleanValue();
               try{
               // The applet-backed agent is tried first. Any exception from it switches to a
               // TLAgentFake built from the name, the master flag and a fixed host and port.
               agent =new TAgent(new TLAgentApplet(SwingChat.this));
               }catch(Exception e){
                    agent =new TAgent(new TLAgentFake(name==null?"guest":name,b,"chat.example",5678));
               }

               // Listeners are registered before the user list is read, so data and participant
               // callbacks from here on reach this object.
               agent.addTDataListener(this);
               agent.addTControlListener(this);
          }catch(Exception e){
               e.printStackTrace();
          }
          //real myname
          myname=agent.getUserName();
          //initialize the participantList
          participantList.removeAllElements();
          // The placeholder is swapped for this user's own name until updateUserList rebuilds the
          // vector from the agent.
          participantList.addElement(myname);
          userList.setListData(participantList);
          //really to construct participantList
          //guarantee to get all info at the beginning
          updateUserList();
     }
     //need a control panel ,which includes sound,animation,whisper,mute,save the content,
     public void loadSound(){
           // Builds a fresh sound_hashtable from sound.cfg. sound_no gives the count, and file<i>,
           // label<i> and desc<i> describe each clip. If the file fails to load, prop stays empty,
           // sound_no is null, parseInt throws, and the outer catch leaves the table empty.
           try{
                 sound_hashtable=new Hashtable();
                 Properties prop=new Properties();
               //get info from the url and load it into the class
               try{
                     URL url=new URL(getCodeBase(),"sound.cfg");
                     InputStream stream = url.openStream();
                     prop.load(stream);
                     stream.close();
               }catch(Exception e){
                    System.out.println("sound.cfg load failed!!!");
               }
                 System.out.println("load as: ");
                 System.out.println(prop);
                 //must ensure the setting file is right
                 String sno=prop.getProperty("sound_no");
                 int no=Integer.parseInt(sno);
                 for(int i=0;i<no;i++){
                     String file=prop.getProperty("file"+i);
                     String label=prop.getProperty("label"+i);
                     String desc=prop.getProperty("desc"+i);
                     // Clips resolve relative to the code base. The label serves as both the table
                     // key and the combo entry, so another client plays a received sound only if
                     // its own sound.cfg uses the same label.
                     AudioClip ac=getAudioClip(getCodeBase(),file);
                     MusicInfo inf=new MusicInfo(desc,ac);
                     if(inf!=null){
                         sound_hashtable.put(label,inf);
                         soundListBox.addItem(label);
                     }
                 }
           }catch(Exception e){
                 e.printStackTrace();
           }
     }
     /**
      * Wraps the label as a SOUND message and sends it to the one named participant, whose
      * onReceive plays it by label.
      */
     public void sendSoundToOneUser(String sound,String name){
     System.out.println(sound+"has been sent out");
     String sForOther=encodeInformation(sound,"SOUND");
     String[] list=new String[1];
     list[0]=name;
     getAgent().selectiveSend(list,stringToBytes(sForOther));
     }
     /**
      * Sends only to whisperList members while whisper mode is on, otherwise to everyone. Nothing
      * is played locally here.
      */
     public void sendSound(String sound){
        System.out.println(sound+"has been sent out");
        String sForOther=encodeInformation(sound,"SOUND");
        if(isWhisper){
          String[] templist=new String[whisperList.size()];
            for(int i=0;i<whisperList.size();i++){
            templist[i]=(String)whisperList.elementAt(i);
            }
          getAgent().selectiveSend(templist,stringToBytes(sForOther));
        }else getAgent().send(stringToBytes(sForOther));
     }
     //note the front part must be keep the same
   public void dealOneLine(String inputString){
      // Three cases in priority order: paste mode sends the raw line as PASTE; a line starting
      // with "#" or a pending reply sends an ACTION; anything else sends a DATA line "name :
      // text". Each is sent before being rendered locally.
      String s=getAgent().getUserName();
      // The pasted text goes out unchanged. It is stored in paras as one PasteText content, which
      // participantJoined replays as PASTE.
      if(isPasted){
        String sForOther=encodeInformation(inputString,"PASTE");
        if(isWhisper){
          String[] templist=new String[whisperList.size()];
            for(int i=0;i<whisperList.size();i++){
            templist[i]=(String)whisperList.elementAt(i);
            }
          getAgent().selectiveSend(templist,stringToBytes(sForOther));
        }else getAgent().send(stringToBytes(sForOther));
        ParagraphSpec ps=new ParagraphSpec("PasteText",new ContentSpec[]{new ContentSpec(null,"PasteText",inputString)},null);
        paras.addElement(ps);
        addText(ps);
        return;
      }
      // Example with user guest: "#waves" becomes "guest waves". With isReply set and replyName
      // guest2, "ok" becomes "guest reply  to guest2 : ok". isReply is cleared after one use, so
      // only the next line is a reply.
      if(inputString.indexOf("#")==0||isReply){
            String sForOther="";
              if(isReply){ s=s+" reply  to "+replyName+" : "+inputString;
                       sForOther=encodeInformation(s,"ACTION");
                       isReply=false;
              }else{s=s+" "+inputString.substring(1,inputString.length());
                   sForOther=encodeInformation(s,"ACTION");
              }
              if(isWhisper){
                   String[] templist=new String[whisperList.size()];
                   //select alternatives
                   for(int i=0;i<whisperList.size();i++){
                        templist[i]=(String)whisperList.elementAt(i);
                   }
                   getAgent().selectiveSend(templist,stringToBytes(sForOther));
              }else getAgent().send(stringToBytes(sForOther));

              // Stored in paras as a single ActionText content, which the replay loops treat as a
              // one-part entry.
              ParagraphSpec ps=new ParagraphSpec("ActionText",new ContentSpec[]{new ContentSpec(null,"ActionText",s)},null);
               paras.addElement(ps);
           addText(ps);
      }
      else{
            s=s+" : ";
            s=s+inputString;
           // Only the plain "name : text" string is sent. Censoring, name and time processing run
           // on each receiving side, and here only on the local copy.
           String sForOther=encodeInformation(s,"DATA");
               if(isWhisper){
                   String[] templist=new String[whisperList.size()];
                   for(int i=0;i<whisperList.size();i++){
                         templist[i]=(String)whisperList.elementAt(i);
                   }
                   getAgent().selectiveSend(templist,stringToBytes(sForOther));
               }else getAgent().send(stringToBytes(sForOther));

            ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"Basic",s)},null);
            // The local copy runs the same chain as a received DATA line, except that isMutedUser
            // is not checked after namefinder.
            ps=censor.process(ps);

            ps=namefinder.process(ps);
            ps=TimeFinder.process(ps,"");
            // paras gets the paragraph before URLFinder.process runs, so the history holds the
            // pre-URLFinder version while the pane shows the processed one.
            paras.addElement(ps);
            ps=URLFinder.process(ps);
            addText(ps);

        }
   }
   /**
    * Swaps the field with a one-slot stash: the current text goes into InternalString and the
    * previous stash, if non-empty, comes back. Example: with an empty stash and field "abc", the
    * stash becomes "abc" and the field empties. Then with field "xyz", the stash becomes "xyz" and
    * the field shows "abc".
    */
   public void bufferMessage(){
        String temp=InternalString;
        InternalString=tf.getText();
        tf.setText("");
        if(temp.length()>0) tf.setText(temp);
   }
   /**
    * Leaves the session through the agent before the applet is torn down; this is skipped when no
    * agent was created.
    */
   public void destroy(){
        if(agent!=null) agent.exit();
      super.destroy();
   }
   /**
    * Changes the shared "default" style, then merges it onto every character by selecting all. The
    * caret returns to the end so the next addText appends there.
    */
   public void changeFontFamily(String f){
         Style bs=sd.getStyle("default");
         StyleConstants.setFontFamily(bs,f);
         tp.selectAll();
         tp.setCharacterAttributes(bs,false);
         tp.setCaretPosition(tp.getText().length());
     }
     /**
      * Same approach as changeFontFamily, but it sets the Serif family together with size i.
      */
     public void changeFont(int i){
         Style bs=sd.getStyle("default");
         StyleConstants.setFontFamily(bs,"Serif");
         StyleConstants.setFontSize(bs,i);
         tp.selectAll();
         tp.setCharacterAttributes(bs,false);
         tp.setCaretPosition(tp.getText().length());
    }
    /**
     * Turns bold on or off for all text, applied the same way as the other font changes.
     */
    public void changeFontStyle(boolean b){
         Style bs=sd.getStyle("default");
         StyleConstants.setBold(bs,b);
         tp.selectAll();
         tp.setCharacterAttributes(bs,false);
         tp.setCaretPosition(tp.getText().length());
    }
    /**
     * Keeps the chosen personality (the menu item's label).
     */
    public void changePersonality(String p){
         personality=p;
    }
    /**
     * Entering whisper mode empties whisperList and deselects every row; leaving it empties the
     * list and selects every row.
     */
    public void updateWhisperList(boolean checked){
      isWhisper=checked;
      if(isWhisper){
            whisperList.removeAllElements();
            userList.removeSelectionInterval(0,participantList.size()-1);
      }else{
            whisperList.removeAllElements();
            userList.setSelectionInterval(0,participantList.size()-1);
      }
    }
    /**
     * muteList is emptied either way. Turning mute on also deselects every row, while turning it
     * off leaves the selection as it is.
     */
    public void updateMuteList(boolean checked){
      isMuted=checked;
      if(isMuted){
            muteList.removeAllElements();
            userList.removeSelectionInterval(0,participantList.size()-1);
      }else {muteList.removeAllElements();
            }
    }
    /**
     * Ignores a name already present, so each name appears in muteList at most once.
     */
    public void addOneMuteUser(String s){
        if(muteList.indexOf(s)==-1) muteList.addElement(s);
    }
    /**
     * Removes the first matching name; an absent name changes nothing.
     */
    public void removeOneMuteUser(String s){
        muteList.removeElement(s);
    }
    /**
     * Ignores a name already present, so each name appears in whisperList at most once.
     */
    public void addOneWhisperUser(String s){
        if(whisperList.indexOf(s)==-1)  whisperList.addElement(s);
    }
    /**
     * Removes the first matching name; an absent name changes nothing.
     */
    public void removeOneWhisperUser(String s){
         whisperList.removeElement(s);
    }
     /**
      * Set to false only when chat.cfg has CensorAlwaysOn equal to "false".
      */
     boolean censorAlwaysOn=true;
     /**
      * Names from chat.cfg, in Image0 to Image<ImageNo-1> order.
      */
     Vector imageNames=new Vector(10,10);
     /**
      * Words collected from all censorWordList entries of censor.cfg.
      */
     Vector censorWords=new Vector(10,10);
     /**
      * The animation thread; run exits once this field no longer refers to it.
      */
     Thread thread;
     /**
      * Counts the repaints made by run; every tenth one triggers the sleep.
      */
     int loops;
     int imageNo;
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
     InputIListener IIListener;
     InputAListener IAListener;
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
     StyledDocument sd;
     MyTextPanel tp;
     ControlPanel cp;
     TAgent agent;
     MyJPopupMenu popup;
     String myname="";
     int currentPos;
     /**
      * History of rendered paragraphs, replayed by participantJoined and written by saveToFile.
      */
     Vector paras=new Vector(10,10);
     /**
      * Recipients of sends while isWhisper is true.
      */
     Vector whisperList=new Vector(10,10);
     Vector muteList=new Vector(10,1);
     /**
      * Backing data for userList, rebuilt by updateUserList and by received USER_LIST messages.
      */
     Vector participantList=new Vector(10,10);
     JPanel listPanel;
     JScrollPane userPane;
     JList userList;
     JPanel wuserPanel;
     JList wuserList;
     boolean skipSoundEvent=false;
     /**
      * When true, dealOneLine sends every line as PASTE.
      */
     boolean isPasted=false;
     boolean isWhisper;
     boolean isSoundOn=true;
     boolean isBellOn=true;
     AudioClip _sound;
     boolean isMuted;
     /**
      * onReceive clears this before namefinder.process; if it is true afterwards, the DATA line is
      * dropped.
      */
     boolean isMutedUser;
     boolean isCensored=true;
     /**
      * Makes the next dealOneLine an ACTION reply addressed to replyName.
      */
     boolean isReply=false;
     String replyName="";
     String nowItem=" nothing";
     /**
      * The one-slot stash used by bufferMessage.
      */
     String InternalString="";
     String personality="";
     NameFinder namefinder=new NameFinder(this);
     Censor censor=new Censor(this);
     /**
      * Maps each sound label to its MusicInfo; built by loadSound.
      */
     Hashtable sound_hashtable;
     MusicFinder musicfinder;
     public TAgent getAgent(){
          return agent;
     }
     /**
      * Produces the batch envelope
      * <TYPEONE_UPDATETYPE><CONTENTONE_UPDATE…ONE_UPDATECONTENT><COUNTONE_UPDATE n
      * ONE_UPDATECOUNT> that receive unpacks. Any other type gives an empty string.
      */
     public String encodeOneUpdateInformation(String info,String type,int no){
         String result="";
        if(type.compareTo("ONE_UPDATE")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>"+"<COUNT"+type+no+type+"COUNT>";
        return result;
      }
      /**
       * Wraps info as <TYPE t TYPE><CONTENT t info t CONTENT> for the listed types and for any
       * type starting with "NO", the per-message tags NO0, NO1 and so on. Other types give an
       * empty string, and type needs at least two characters for the substring check. Example:
       * ("hi","DATA") gives <TYPEDATATYPE><CONTENTDATAhiDATACONTENT>.
       */
      public String encodeInformation(String info,String type){
        //may need to add a control part
        String timestring="";
        String result="";
        String temp="";
        for(int i=0;i<paras.size();i++){
            ParagraphSpec tempP=(ParagraphSpec)paras.elementAt(i);
            int count=tempP.contents.length;
            for(int j=0;j<count;j++){
                ContentSpec cs=tempP.contents[j];
                int ii=cs.text.indexOf(info);
                if(ii!=-1){
                    timestring="<TIME"+tempP.GetControlInfo()+"TIME>";
                }
            }
        }
        if(type.compareTo("USER_COLOR")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.compareTo("USER_LIST")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.compareTo("DATA")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        //ignore control info
        if(type.compareTo("SOUND")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.compareTo("PASTE")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.compareTo("COMMAND")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.compareTo("ACTION")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.compareTo("UPDATE")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        if(type.substring(0,2).compareTo("NO")==0) result="<TYPE"+type+"TYPE>"+"<CONTENT"+type+info+type+"CONTENT>";
        return result;
     }
     //returns the text between "<"+name+type and type+name+">", or "ERROR"
     public String getParam(String s,String name,String type){
          // Example: for s = <TYPEDATATYPE><CONTENTDATAhiDATACONTENT> with name TYPE and an empty
          // type, start is 0, begin is 5 and end is the first "TYPE>" at 9, giving DATA; with name
          // CONTENT and type DATA, the result is hi. The closing marker is searched from the start
          // of s, so its first occurrence wins.
          int start=s.indexOf("<"+name+type);
          if (start==-1) return "ERROR";
          int begin=start+name.length()+type.length()+1;
          int end=s.indexOf(type+name+">");
          if (end==-1) return "ERROR";
          else return s.substring(begin,end);
     }
     /**
      * Broadcasts participantList as one USER_LIST message whose entries are numbered from 0, so
      * receivers read them until the first missing index.
      */
     public void sendUserList(){
        String temp="";
        for(int i=0;i<participantList.size();i++){
            String name=(String)participantList.elementAt(i);
            // onReceive reads entry i as getParam(s,"CONTENT"+i,"USER_LIST").
            temp=temp+"<CONTENT"+i+"USER_LIST"+name+"USER_LIST"+"CONTENT"+i+">";
        }
        agent.send(stringToBytes(encodeInformation(temp,"USER_LIST")));
     }
     /**
      * Rebuilds participantList from the agent, skipping duplicate names, and appends the master's
      * name if the agent did not list it. An empty participant array returns right after clearing,
      * without adding the master or calling setListData.
      */
     public void updateUserList(){
          participantList.removeAllElements();
          String[] templist=agent.getParticipantNames();
          if(templist.length<=0) return ;
          for(int i=0;i<templist.length;i++){
              if(participantList.indexOf(templist[i])==-1) participantList.addElement(templist[i]);
          }
        if(participantList.indexOf(agent.getMasterName())==-1) participantList.addElement(agent.getMasterName());
        userList.setListData(participantList);
        userList.repaint();
     }
     /**
      * Addresses info to this user's own name only, so the master renders its own join and leave
      * notices through receive and onReceive.
      */
     public void sendToSelf(String info){
          String[] list=new String[1];
          list[0]=myname;
          agent.selectiveSend(list,stringToBytes(info));
     }
     public void participantJoined(String participantName){
        //now agent works for master only
        int msgCount=0;
        String TotalMsg="";
          updateUserList();
        //now for non master we do nothing
        if(!agent.isMaster()) return;
      // Only the master gets here after every side refreshes its list. The notice goes to all
      // through send and to the master itself through sendToSelf.
      String temps=participantName+" just joined this sesson !";
      agent.send(stringToBytes(encodeInformation(temps,"ACTION")));
      sendToSelf(encodeInformation(temps,"ACTION"));
      for(int i=0;i<paras.size();i++){
            ParagraphSpec tempP=(ParagraphSpec)paras.elementAt(i);
            int count=tempP.contents.length;
            int j=0;
            while(j<count){
                boolean isAction=false;
                boolean isPaste=false;
                ContentSpec cs=tempP.contents[j];
                String succtext;
                // Contents other than ActionText and PasteText are read as a pair, cs and the next
                // content, joined into one line. A following content containing "http:" is
                // appended too. Action and paste contents form one fragment each.
                if(cs.style!="ActionText"&&cs.style!="PasteText"){
                    ContentSpec succ=tempP.contents[j+1];
                    succtext=succ.text;
                }
                else {
                    if(cs.style=="PasteText") isPaste=true;
                    succtext="";
                    isAction=true;
                }
                String his=cs.text+succtext;
                int temp=j+2;
                if(temp<count&&!isAction){
                    ContentSpec succ=tempP.contents[temp];
                    if(succ.text.indexOf("http:")!=-1){
                        his=his+succ.text;
                        j=temp+1;
                    }
                }
                String ss=his;
                if(isAction) {
                    if(isPaste) his=encodeInformation(his,"PASTE");
                    else his=encodeInformation(his,"ACTION");
                }
                else his=encodeInformation(his,"UPDATE");
                String thisMsg=encodeInformation(his,"NO"+msgCount);
                TotalMsg=TotalMsg+thisMsg;
                msgCount++;
                if (isAction)  j++;
                else j=j+2;
            }

        }
        String[] list=new String[1];
          list[0]=participantName;
            // The whole history goes to the newcomer alone in one message, which receive splits
            // back into messages by its count.
            TotalMsg=encodeOneUpdateInformation(TotalMsg,"ONE_UPDATE",msgCount);
            System.out.println("Totalmsg is "+TotalMsg);
          agent.selectiveSend(list,stringToBytes(TotalMsg));
     }
    /**
     * Replays the same fragments as participantJoined, but sends each one to the newcomer as its
     * own message instead of one ONE_UPDATE batch.
     */
    public void old_but_right_participantJoined(String participantName){
        //now agent works for master only
          updateUserList();
        //now for non master we do nothing
        if(!agent.isMaster()) return;
      String temps=participantName+" just joined this sesson !";
      agent.send(stringToBytes(encodeInformation(temps,"ACTION")));
      sendToSelf(encodeInformation(temps,"ACTION"));
      for(int i=0;i<paras.size();i++){
            ParagraphSpec tempP=(ParagraphSpec)paras.elementAt(i);
            int count=tempP.contents.length;
            int j=0;
            while(j<count){
                boolean isAction=false;
                boolean isPaste=false;
                ContentSpec cs=tempP.contents[j];
                String succtext;
                if(cs.style!="ActionText"&&cs.style!="PasteText"){
                    ContentSpec succ=tempP.contents[j+1];
                    succtext=succ.text;
                }
                else {
                    if(cs.style=="PasteText") isPaste=true;
                    succtext="";
                    isAction=true;
                }
                String his=cs.text+succtext;
                int temp=j+2;
                if(temp<count&&!isAction){
                    ContentSpec succ=tempP.contents[temp];
                    if(succ.text.indexOf("http:")!=-1){
                        his=his+succ.text;
                        j=temp+1;
                    }
                }
                String ss=his;
                String[] list=new String[1];
                if(isAction) {
                    if(isPaste) his=encodeInformation(his,"PASTE");
                    else his=encodeInformation(his,"ACTION");
                }
                else his=encodeInformation(his,"UPDATE");
                list[0]=participantName;
                agent.selectiveSend(list,stringToBytes(his));
                if (isAction)  j++;
                else j=j+2;
            }

        }

     }
     /**
      * Empties only the pane; paras keeps the history, so replay and saveToFile still include
      * cleared lines.
      */
     public void clearScreen(){
          tp.setText("");
     }
     public void  Ok(){
      for(int i=0;i<paras.size();i++){
            ParagraphSpec tempP=(ParagraphSpec)paras.elementAt(i);
            int count=tempP.contents.length;
            int j=0;
            while(j<count){
                boolean isAction=false;
                boolean isPaste=false;
                ContentSpec cs=tempP.contents[j];
                String succtext;
                if(cs.style!="ActionText"&&cs.style!="PasteText"){
                    ContentSpec succ=tempP.contents[j+1];
                    succtext=succ.text;
                }
                else {
                    if(cs.style=="PasteText") isPaste=true;
                    succtext="";
                    isAction=true;
                }
                String his=cs.text+succtext;
                int temp=j+2;
                if(temp<count&&!isAction){
                    ContentSpec succ=tempP.contents[temp];
                    if(succ.text.indexOf("http:")!=-1){
                        his=his+succ.text;
                        j=temp+1;
                    }
                }
                String ss=his;
                String[] list=new String[1];
                if(isAction) {
                    if(isPaste) his=encodeInformation(his,"PASTE");
                    else his=encodeInformation(his,"ACTION");
                }
                else his=encodeInformation(his,"UPDATE");
                if (isAction)  j++;
                else j=j+2;
          }
      }
     }
     /**
      * No handling needed here; the master role is queried from the agent through isMaster where
      * it matters.
      */
     public void masterChanged(boolean isMaster,String masterName){
     }
     /**
      * Mirrors participantJoined: every side refreshes its list, and only the master announces the
      * departure, to all and to itself.
      */
     public void participantLeft(String participantName){
          updateUserList();
        if(!agent.isMaster()) return;
      String temps=participantName+" just left this sesson !";
      agent.send(stringToBytes(encodeInformation(temps,"ACTION")));
      sendToSelf(encodeInformation(temps,"ACTION"));
     }
     public void audioRequested(boolean isRequested){
     }
     /**
      * The old String.getBytes(int,int,byte[],int) keeps only the low eight bits of each char.
      * receive rebuilds with new String(data,0), which sets each high byte to zero, so only
      * characters up to 255 survive the round trip.
      */
     public byte[] stringToBytes(String s){
          int l=s.length();
          byte[] bt=new byte[l];
          s.getBytes(0,l,bt,0);
          return bt;
     }
    /**
     * The content is a newline and addText appends another, so this inserts an empty line; it is
     * not stored in paras.
     */
    public void startNewLine(){
        ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"ActionText","\n")},null);
        addText(ps);
    }

   /**
    * Dispatches on the TYPE tag, and each branch extracts CONTENT with the matching type. The bell
    * plays for every message while isBellOn is set, including each message of a join batch.
    */
   public void onReceive(String s){
      String _type=getParam(s,"TYPE","");
      if(isBellOn) playReceivedSound("bell");
      if(_type.compareTo("USER_LIST")==0){
          // A USER_LIST replaces the whole list, reading CONTENT0, CONTENT1 and so on until
          // getParam reports ERROR.
          participantList.removeAllElements();
          boolean stop=false;
          for(int i=0;!stop;i++){
                String _temp=getParam(s,"CONTENT"+i,"USER_LIST");
                if(!_temp.equals("ERROR")) participantList.addElement(_temp);
                else stop=true;
          }
          userList.setListData(participantList);
     }
      // The COMMAND content must parse as a URL with the http or https protocol to be shown in the
      // BrowserWindow target; anything else only logs.
      if(_type.compareTo("COMMAND")==0){
        s=getParam(s,"CONTENT","COMMAND");
        try{
            URL target=new URL(s);
            String protocol=target.getProtocol();
            if(protocol.equalsIgnoreCase("http")||protocol.equalsIgnoreCase("https")){
                getAppletContext().showDocument(target,"BrowserWindow");
            }else{
                System.out.println("url error!");
            }
        }catch(Exception e){
            System.out.println("url error!");
        }
     }
      // Received actions are shown but not added to paras, so a master never replays actions it
      // got from others.
      if(_type.compareTo("ACTION")==0){
       s= getParam(s,"CONTENT","ACTION");
       ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"ActionText",s)},null);
           addText(ps);
     }
     if(_type.compareTo("PASTE")==0){
        s= getParam(s,"CONTENT","PASTE");
       ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"PasteText",s)},null);
            ps=censor.process(ps);
        ps=TimeFinder.process(ps,"");
            paras.addElement(ps);
            addText(ps);
      }
      if(_type.compareTo("SOUND")==0){
        s= getParam(s,"CONTENT","SOUND");
        playReceivedSound(s);
      }
      if(_type.compareTo("DATA")==0){
            s=getParam(s,"CONTENT","DATA");
        ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"Basic",s)},null);
            ps=censor.process(ps);
            // isMutedUser is reset before namefinder.process and checked after it. A true value
            // drops the line before it reaches paras or the pane.
            isMutedUser=false;
            ps=namefinder.process(ps);
            if(isMutedUser) return ;
        ps=TimeFinder.process(ps,"");
            paras.addElement(ps);
            ps=URLFinder.process(ps);
            addText(ps);

         }
         // Replayed history arrives as UPDATE. It skips censor and TimeFinder, which already ran
         // before the master stored it, but still passes namefinder and URLFinder and joins this
         // client's paras.
         if(_type.compareTo("UPDATE")==0){
            s=getParam(s,"CONTENT","UPDATE");
        ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"Basic",s)},null);
        ps=namefinder.process(ps);
        paras.addElement(ps);
            ps=URLFinder.process(ps);
            addText(ps);

         }
         if(_type.compareTo("USER_COLOR")==0){
           s=getParam(s,"CONTENT","USER_COLOR");
           // Hands the color assignment string to namefinder without parsing it here.
           namefinder.setUserColorList(s);
         }

   }
   /**
    * Rebuilds the string with every high byte zero and unpacks ONE_UPDATE batches: COUNT gives how
    * many NO<i> messages to pull out of CONTENT, each passed to onReceive in order. A non-numeric
    * COUNT makes parseInt throw out of receive. Any other message goes straight to onReceive.
    */
   public void receive (byte[] data){
        String s=new String(data,0);
        String _type=getParam(s,"TYPE","");
        System.out.println("We received "+s);
     if(_type.compareTo("ONE_UPDATE")==0){
        System.out.println("is one_update!!!");
            String countString=getParam(s,"COUNT","ONE_UPDATE");
            int count=Integer.parseInt(countString);
            String info=getParam(s,"CONTENT","ONE_UPDATE");
            for(int i=0;i<count;i++){
                String msg=getParam(info,"CONTENT","NO"+i);
                System.out.println("new comer deal with "+msg);
                    onReceive(msg);
            }
            return;
        }
        onReceive(s);
   }
   /**
    * 1 enables clipboard access, 2 enables file read and write, and any other value does nothing.
    */
   public void apply(int i){
         if(i==1)PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");
         if(i==2){
            PrivilegeManager.enablePrivilege("UniversalFileRead");
            PrivilegeManager.enablePrivilege("UniversalFileWrite");
         }
     }
   public void dumpStyles(StyledDocument doc){
          //write all the style stuff in a single place.
          Style bs=doc.addStyle("Basic",doc.getStyle("default"));
          StyleConstants.setForeground(bs,Color.black);
          Style s0=doc.addStyle("Other",doc.getStyle("default"));
          StyleConstants.setForeground(s0,Color.magenta);
          Style s1=doc.addStyle("CyanText",doc.getStyle("default"));
          StyleConstants.setForeground(s1,Color.cyan);
          Style s3=doc.addStyle("GreenText",doc.getStyle("default"));
          StyleConstants.setForeground(s3,Color.green);
          Style s4=doc.addStyle("OrangeText",doc.getStyle("default"));
          StyleConstants.setForeground(s4,Color.orange);
          Style s5=doc.addStyle("PinkText",doc.getStyle("default"));
          StyleConstants.setForeground(s5,Color.pink);
          Style s6=doc.addStyle("URL",doc.getStyle("default"));
          StyleConstants.setForeground(s6,Color.blue);
          StyleConstants.setUnderline(s6,true);
          // Text in the URL style carries a URLAction under the attribute key "action".
          s6.addAttribute("action",new URLAction(this));

          Style s7=doc.addStyle("ActionText",doc.getStyle("default"));
          StyleConstants.setForeground(s7,Color.blue);
          StyleConstants.setItalic(s7,true);
          Style s8=doc.addStyle("PasteText",doc.getStyle("default"));
          StyleConstants.setForeground(s8,Color.black);


     }
   /**
    * Returns the input field's text and clears the field in one step.
    */
   public String grabText(){
        String s=tf.getText();
        tf.setText("");
        return s;
   }
   /**
    * Writes a fixed header with writeChars, two bytes per char, then each history fragment plus
    * "\n\r" with writeUTF, which prefixes a two-byte length. Fragments are grouped the same way as
    * in participantJoined. Any I/O error stops writing and only logs.
    */
   public void saveToFile(String filename){
     try{
           FileOutputStream  fs = new FileOutputStream(filename);
           DataOutputStream  ds = new DataOutputStream(fs);
           ds.writeChars("test the output");
            for(int i=0;i<paras.size();i++){
            ParagraphSpec tempP=(ParagraphSpec)paras.elementAt(i);
            int count=tempP.contents.length;
            int j=0;
            while(j<count){
                boolean isAction=false;
                boolean isPaste=false;
                ContentSpec cs=tempP.contents[j];
                String succtext;
                if(cs.style!="ActionText"&&cs.style!="PasteText"){
                    ContentSpec succ=tempP.contents[j+1];
                    succtext=succ.text;
                }
                else {
                    if(cs.style=="PasteText") isPaste=false;
                    succtext="";
                    isAction=true;
                }
                String his=cs.text+succtext;
                int temp=j+2;
                if(temp<count&&!isAction){
                    ContentSpec succ=tempP.contents[temp];
                    if(succ.text.indexOf("http:")!=-1){
                        his=his+succ.text;
                        j=temp+1;
                    }
                }
                ds.writeUTF(his+"\n\r");
                if (isAction)  j++;
                else j=j+2;
                //time stamps are not written
          }
            }
          }catch(Exception e){
               System.out.println("write failed");
            e.printStackTrace();
          }
   }
   /**
    * Appends at the end of the document. The pane is editable only while inserting, because
    * replaceSelection does nothing on a non-editable text component. With no selection,
    * setCharacterAttributes(s,true) sets the attributes of the next insert, so each content gets
    * its own style; a null style inserts unstyled text.
    */
   protected void addText(ParagraphSpec p){
          tp.setCaretPosition(sd.getLength());
          tp.setEditable(true);
          StyledDocument doc=sd;
          int pstart = doc.getLength();
          int    contentCount = p.contents.length;
          for(int j = 0; j < contentCount; j++) {
                   ContentSpec cs = p.contents[j];
                   AttributeSet s = ((cs.style==null) ?SimpleAttributeSet.EMPTY:doc.getStyle(cs.style));
                   tp.setCharacterAttributes(s,true);
                   doc.getLength();
                   tp.replaceSelection(cs.text);
                   doc.getLength();
          }
          // An unnamed style holds the TIME stamp as hours:minutes:seconds without zero padding,
          // so 9:05:03 becomes "9:5:3". It is set on the paragraph that starts at pstart.
          Style se=doc.addStyle(null,null);
          Date d=new Date();
          String t=""+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds();
          se.addAttribute("TIME",t);
          doc.setParagraphAttributes(pstart,1,se,false);
          // The closing newline ends the paragraph, so the next addText starts a new one.
          tp.replaceSelection("\n");
          tp.setEditable(false);
          tp.setCaretColor(Color.black);
   }
}

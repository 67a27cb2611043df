/*
 * Shared Tango node for a chat room that lazily creates and caches the panel, configuration,
 * avatar layer, balloons, background, history, entry line and whisper. A room string has four
 * comma-separated fields: the first is ignored, then the background image, the gizmo section and
 * the perspective section. selectRoom applies a room and sends its string, and receiveData applies
 * a received string and re-adds this user's avatar. writeInit and readInit pass the current room
 * along with the node's initial state.
 */
package c2;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.StringTokenizer;

import webwisdom.tango.TAgent;
import webwisdom.tango.TControlListener;
import webwisdom.tango.TLAgent;
import webwisdom.tango.object.MessageOutputStream;
import webwisdom.tango.object.TNode;

public class C2Node extends TNode implements TControlListener {
  Cfg cfg;
  Applet applet;
  int idnum;
  Balloons balloons;
  Avatars avatars;
  UserAvatar myAvatar;
  C2Panel c2p;
  Random r;
  Background background;
  
  public C2Node(Applet applet, TLAgent ta) throws Exception {
    super(ta, applet.getClass().getClassLoader());
    addTControlListener(this);
    this.applet=applet;
    // The first entry of the general rooms table is applied here, so that table must exist; an
    // empty table makes index 0 throw.
    selectRoom2(getCfg().getPropertyTable("general", "rooms")[0]);
  }
  
  public void participantLeft(String name) {
    // Looks up the leaving participant's object by name and does nothing when none is found.
    Avatar ua=(Avatar)getTObject(name);
    if(ua!=null) {
      ua.dispose();
    }
  }
  
  public void masterChanged(boolean b, String s) {}
  public void participantJoined(String s) {}
  public void sessionsChanged() {}
  public void usersChanged() {}
  public void otherChanged() {}
  public void audioRequested(boolean b) {}
  
  public C2Panel getC2Panel() {
    if(c2p==null) {
      c2p=new C2Panel(this);
    }
    return c2p;
  }
  
  public Applet getApplet() {
    return applet;
  }
  
  public Cfg getCfg() {
    if(cfg==null) {
      cfg=new Cfg(this, applet.getParameter("cfg"));
    }
    return cfg;
  }
  
  public Avatars getAvatars() {
    if(avatars==null) {
      avatars=new Avatars(this);
    }
    return avatars;
  }
  
  public String getId() {
    return getUserName();
  }
  
  public String generateId() {
    // Adds a per-node counter to the user name, so user "ann" gets "ann0", then "ann1".
    return getId()+(idnum++);
  }
  
  public String[][] getAvatarImages() {
    Random r=new Random();
    // Reads the cfg field directly, so getCfg must have run first, as the constructor ensures.
    // With last=4, n falls in 0..3 and table av0 to av3 is picked, returned as a one-row array.
    int max=new Integer(cfg.getProperty("avatars", "last")).intValue();
    int n=(int)(r.nextFloat()*max);
    String [][] s={cfg.getPropertyTable("avatars", "av"+n)};
    return s;
  }
  
  public AvatarPosition getDefaultPosition() {
    Cfg cfg=getCfg();
    
    AvatarPosition ap=new AvatarPosition();
    ap.x=cfg.toDouble(cfg.getProperty("entrance", "x"));
    ap.y=cfg.toDouble(cfg.getProperty("entrance", "y"));
    ap.z=cfg.toDouble(cfg.getProperty("entrance", "z")); 
    ap.w=cfg.toDouble(cfg.getProperty("entrance", "width"));
    ap.h=cfg.toDouble(cfg.getProperty("entrance", "height"));
    return ap;
  }
  
  public UserAvatar getMyAvatar() {
    if(myAvatar==null) {
      // Picks av0, av1 or av2 at random, apart from the avatars last property.
      myAvatar=new UserAvatar(this, "av"+rint(3));
    }
    return myAvatar;
  }
  
  public int rint(int n) {
    if(r==null) {r=new Random();}
    // nextFloat is below 1, so the result lies in 0..n-1.
    return (int)(r.nextFloat()*n);
  }
  
  public Balloons getBalloons() {
    if(balloons==null) {
      balloons=new Balloons(this);
    }
    return balloons;
  }
  
  public Background getBackground() {
    if(background==null) {
      background=new Background(this);
    }
    return background;
  }
  public void selectRoom(String s) {
    selectRoom2(s);
    getAvatars().loadGizmos();
    try {
      // Sends the room string, which matches the single readUTF in receiveData; send failures are
      // only printed.
      MessageOutputStream mos=getMOS(null, false);
      mos.writeUTF(room_config);
      mos.send();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  String backImg;
  String gizmo_section;
  String perspective_section;
  public String room_config;
  
  private void selectRoom2(String s) {
    room_config=s;
    StringTokenizer st=new StringTokenizer(s, ",");
    // The first field is skipped; a string with fewer than four fields makes nextToken throw.
    st.nextToken();
    backImg=st.nextToken();
    gizmo_section=st.nextToken();
    perspective_section=st.nextToken();
    
    getAvatars().removeAvatars();
    getBackground().loadBackground();
    getAvatars().loadPerspective();
  }
  public String getPerspectiveSection() {
    return perspective_section;
  }
  public String getBackgroundURL() {
    System.out.println("BACK_IMG:"+backImg);
    return backImg;
  }
  
  public String getGizmoSection() {
    return gizmo_section;
  }
  
  public void writeInit(DataOutputStream dos) throws Exception {
    dos.writeUTF(room_config);
  }
  public void readInit(DataInputStream dis) throws Exception {
    room_config=dis.readUTF();
    System.out.println("ROOM_CONFIG:"+room_config);
    selectRoom2(room_config);
  }
  public void receiveData(DataInputStream dis) throws Exception {
    String rc=dis.readUTF();
    selectRoom2(rc);

    UserAvatar ua=getMyAvatar();

    // selectRoom2 removed all avatars, so this user's avatar is repositioned and added back both
    // to the avatar layer and to the node's objects.
    ua.reposition();
    getAvatars().add(ua);
    add(ua); //Add the avatar to the set of TObjects
    getAvatars().doLayout();
    getAvatars().repaint();
  }
  
  HistoryFrame hf;
  
  public HistoryFrame getHistory() {
    if(hf==null) {
      hf=new HistoryFrame(this);
      // The history window opens as soon as it is first asked for, for example by the first chat
      // line.
      hf.show();
    }
    return hf;
  }
  
  private EntryLine el;
  
  public EntryLine getEntryLine() {
    if(el==null) {
      el=new EntryLine(this);
    }
    return el;
  }

  private Whisper whisper;
  
  public Whisper getWhisper() {
    if(whisper==null) {
      whisper=new Whisper(this);
    }
    return whisper;
  }

  public void dispose() {    
    if(hf!=null) {
      hf.dispose();
    }
    
    if(avatars!=null) {
      avatars.dispose();
    }
    
    super.dispose();
  }
}

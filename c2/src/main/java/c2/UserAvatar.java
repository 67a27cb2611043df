/*
 * A user's avatar in the shared scene, built either locally from the "avatars" config entries or
 * from a remote DataInputStream. Images load on background threads: run calls loadImages, which
 * swaps in a new image pair and the IB hit-test table. Popup menu actions change the image, mood
 * or mirroring and broadcast the change as a coded message through cn.getMOS. On other nodes,
 * processAvatarMessage applies these messages. writeTo and update must read and write fields in
 * the same order.
 */
package c2;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import webwisdom.tango.object.Alarm;
import webwisdom.tango.object.AlarmEvent;
import webwisdom.tango.object.AlarmListener;
import webwisdom.tango.object.MessageOutputStream;

public class UserAvatar extends Avatar implements ActionListener, Runnable,
    PopupMenuListener, TxInterface, AlarmListener {

  /**
   * Message codes written first by the send methods and dispatched in processAvatarMessage.
   */
  static final int NEW_TEXT = 2;
  static final int UPDATE_IMAGE = 3;
  static final int UPDATE_DESCRIPTION = 4;
  static final int SHOW_BALLOON = 5;
  static final int NEW_WHISPER_TEXT = 6;
  static final int LAST = 7;

  // per image row, the span of non-transparent pixels, used for hit testing
  class IB {
    int table[][];
    int ym;
    int xm;

    IB(Image im, Component c) {
      set(im, c);
    }

    void set(Image im, Component c) {
      ym = im.getHeight(c);
      xm = im.getWidth(c);
      int pixels[] = new int[xm * ym];
      PixelGrabber pg = new PixelGrabber(im, 0, 0, xm, ym, pixels, 0, xm);
      try {
        pg.grabPixels();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      table = new int[ym][2];
      for (int y = 0; y < ym; y++) {
        int min = 0;
        int max = 0;
        for (int x = 0; x < xm; x++) {
          int n = y * xm + x;
          int pixel = pixels[n];
          int alpha = ColorModel.getRGBdefault().getAlpha(pixel);
          if (alpha == 0 && min == x - 1) {
            min = x;
          }
          if (alpha != 0) {
            max = x;
          }
        }
        table[y][0] = min;
        table[y][1] = max;
      }
    }

    boolean contains(int x, int y, int w, int h) {
      // Scales component coordinates to image pixels; for example, x 50 in a 100-wide component
      // over a 40-wide image gives x0 20.
      int x0 = (int) ( ( (double) x / (double) w) * xm);
      int y0 = (int) ( ( (double) y / (double) h) * ym);
      return x0 > table[y0][0] && x0 < table[y0][1];
    }
  }

  static MirrorFilter mf = new MirrorFilter();
  /**
   * Rows of image URLs relative to the code base; element 0 is drawn while the mouse is inside,
   * element 1 otherwise.
   */
  String iaddrs[][];

  Image images[];
  int index;
  boolean mouseInside = false;
  IB ib;
  public double mx, my;
  public boolean mirrored = false;
  String name;
  private JMenu jm1;
  private JMenu jm2;
  private JPopupMenu jpp;
  private boolean initialized = false;
  static int cnt;
  String info;
  String[] infotable;

  private static InfoPanel infoPanel;

  public UserAvatar(C2Node cn, String key) {
    super(cn);
    try {
      info = cn.getCfg().getProperty("avatars", key);
      infotable = cn.getCfg().getPropertyTable("avatars", key);
      // The config line is key,x,y,z,w,h. The first infotable row is
      // mood,normalImage,hoverImage,mx,my.
      StringTokenizer st = new StringTokenizer(info, ",");
      st.nextToken(); // key
      super.x = new Double(st.nextToken()).doubleValue();
      super.y = new Double(st.nextToken()).doubleValue();
      super.z = new Double(st.nextToken()).doubleValue();
      super.w = new Double(st.nextToken()).doubleValue();
      super.h = new Double(st.nextToken()).doubleValue();
      st = new StringTokenizer(infotable[0], ",");
      st.nextToken();
      iaddrs = new String[1][2];
      iaddrs[0][1] = st.nextToken();
      iaddrs[0][0] = st.nextToken();
      mx = new Double(st.nextToken()).doubleValue();
      my = new Double(st.nextToken()).doubleValue();
      name = cn.getUserName();
      // Loading starts before registration; if any step below throws, the exception is printed and
      // initialized stays false.
      new Thread(this).start();
      cn.add(name, this);
      cn.getAvatars().add(this);
      setToolTipText(name);
      super.dragallowed = true;
      jpp = new JPopupMenu();
      jpp.add(jm1 = new JMenu(cn.getCfg().getIProperty("useravatar.change_image")));
      // The "last" property gives how many av0, av1, ... entries become image menu items; a bad
      // entry is skipped.
      int count = new Integer(cn.getCfg().getProperty("avatars", "last")).
          intValue();
      for (int i = 0; i < count; i++) {
        try {
          String line = cn.getCfg().getProperty("avatars", "av" + i);
          URL u = new URL(cn.getApplet().getCodeBase(),
                          line.substring(0, line.indexOf(",")));
          JMenuItem mi;
          jm1.add(mi = new JMenuItem(new ImageIcon(
              getToolkit().getImage(u), "av" + i)));
          mi.setActionCommand("av" + i);
          mi.addActionListener(this);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      JMenuItem mi;
      jpp.add(mi = new JMenuItem(cn.getCfg().getIProperty("useravatar.mirror")));
      mi.setActionCommand("mirror");
      mi.addActionListener(this);
      jpp.add(jm2 = new JMenu(cn.getCfg().getIProperty("useravatar.change_mood")));
      jpp.add(mi = new JMenuItem(cn.getCfg().getIProperty("useravatar.edit_info")));
      mi.setActionCommand("editinfo");
      mi.addActionListener(this);
      jpp.addPopupMenuListener(this);
      initialized = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void reposition() {
    StringTokenizer st = new StringTokenizer(info, ",");
    st.nextToken(); // key
    super.x = new Double(st.nextToken()).doubleValue();
    super.y = new Double(st.nextToken()).doubleValue();
    super.z = new Double(st.nextToken()).doubleValue();
    super.w = new Double(st.nextToken()).doubleValue();
    super.h = new Double(st.nextToken()).doubleValue();
  }

  /**
   * Synchronized, so threads started by repeated changes load one after another, each using the
   * index and mirrored values current when it runs.
   */
  public synchronized void run() {
    loadImages();
  }

  void loadImages() {
    try {
      Image loaded[] = new Image[2];
      MediaTracker mt = new MediaTracker(new Label(""));
      for (int i = 0; i < 2; i++) {
        // Needs index to be a valid row of iaddrs.
        URL u = new URL(super.cn.getApplet().getCodeBase(), iaddrs[index][i]);
        loaded[i] = super.cn.getApplet().getImage(u);
        if (mirrored) {
          loaded[i] = this.createImage(new FilteredImageSource(loaded[i].
              getSource(), mf));
        }
        mt.addImage(loaded[i], 0);
      }
      mt.waitForAll(0L);
      // The array is replaced only after both images finish, so paint never sees a half-loaded
      // pair.
      images = loaded;
      ib = new IB(images[0], this);
      repaint();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reloads only when the index actually changes.
   */
  public void setIndex(int k) {
    if (index != k) {
      index = k;
      new Thread(this).start();
    }
  }

  public void paint(Graphics g) {
    int imageIndex = mouseInside ? 0 : 1;
    if (images != null && images[imageIndex] != null) {
      g.drawImage(images[imageIndex], 0, 0,
                  getSize().width,
                  getSize().height, this);
    }
    else {
      g.drawRect(0, 0, getSize().width,
                 getSize().height);
    }
  }

  public boolean contains(int x, int y) {
    int w = getSize().width;
    int h = getSize().height;
    // Points outside the bounds, or any point before the first load builds ib, do not count as
    // inside.
    boolean b = x >= 0 && x < w && y >= 0 && y < h;
    if (!b || ib == null) {
      return false;
    }
    else {
      return ib.contains(x, y, getSize().width,
                         getSize().height);
    }
  }

  public void processMouseEvent(MouseEvent me) {
    switch (me.getID()) {
      case MouseEvent.MOUSE_ENTERED:
        mouseInside = true;
        repaint();
        break;
      case MouseEvent.MOUSE_EXITED:
        mouseInside = false;
        repaint();
        break;
    }
    if (me.isPopupTrigger()) {
      // jm2 exists only on the local avatar, so remote avatars show just the info and whisper
      // items. The mood menu is rebuilt on every popup from infotable, with each mood's icon
      // looked up under "moods".
      if (jm2 != null) {
        jm2.removeAll();
        for (int i = 0; i < infotable.length; i++) {
          try {
            String mood = infotable[i].substring(0, infotable[i].indexOf(","));
            String line = super.cn.getCfg().getProperty("moods", mood);
            URL u = new URL(super.cn.getApplet().getCodeBase(),
                            line.substring(0, line.indexOf(",")));
            String desc = line.substring(line.indexOf(",") + 1);
            JMenuItem mi;
            jm2.add(mi = new JMenuItem(new ImageIcon(
                getToolkit().getImage(u), "mood" + i)));
            mi.setActionCommand("mood," + mood);
            mi.addActionListener(this);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      jpp.show(this, me.getX(), me.getY());
    }
    else {
      super.processMouseEvent(me);
    }
  }

  public UserAvatar(C2Node cn, DataInputStream dis) throws Exception {
    super(cn);
    try {
      update(dis);
      cn.getAvatars().add(this);
      setToolTipText(name);
      // Remote avatars cannot be dragged and get an info item plus this user's whisper menu item.
      super.dragallowed = false;
      jpp = new JPopupMenu();
      JMenuItem mi;
      jpp.add(mi = new JMenuItem(cn.getCfg().getIProperty("useravatar.info")));
      mi.setActionCommand("editinfo");
      mi.addActionListener(this);
      cn.getWhisper().userEntered(name);
      jpp.add(cn.getWhisper().getUserItem(name));
      initialized = true;
    }
    catch (Exception e) {
      e.printStackTrace();
      // Rethrown so the caller does not keep a half-built avatar.
      throw e;
    }
  }

  /**
   * Undoes the registrations made by the remote constructor and hides the balloon.
   */
  public void dispose() {
    super.cn.getWhisper().userLeft(name);
    super.cn.getBalloons().inDrag(this, true);
    super.cn.getAvatars().remove(this);
    jpp.setVisible(false);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getActionCommand().equals("mirror")) {
      mirrored = !mirrored;
      sendImage();
      new Thread(this).start();
      super.cn.getAvatars().avatarUpdate(this, false);
    }
    if (ae.getActionCommand().startsWith("av")) {
      String key = ae.getActionCommand();
      info = super.cn.getCfg().getProperty("avatars", key);
      infotable = super.cn.getCfg().getPropertyTable("avatars", key);
      StringTokenizer st = new StringTokenizer(info, ",");
      st.nextToken(); // key
      double ax0 = new Double(st.nextToken()).doubleValue();
      double ay0 = new Double(st.nextToken()).doubleValue();
      double az0 = new Double(st.nextToken()).doubleValue();
      double aw0 = new Double(st.nextToken()).doubleValue();
      double ah0 = new Double(st.nextToken()).doubleValue();
      // Keeps the current depth and rescales the configured size to it; for example, aw0 40 at az0
      // 2 with z 4 gives w 80.
      super.w = aw0 * super.z / az0;
      super.h = ah0 * super.z / az0;
      st = new StringTokenizer(infotable[0], ",");
      st.nextToken(); // mood
      iaddrs = new String[1][2];
      iaddrs[0][1] = st.nextToken();
      iaddrs[0][0] = st.nextToken();
      mx = new Double(st.nextToken()).doubleValue();
      my = new Double(st.nextToken()).doubleValue();
      // Position and size go out before the new image addresses, then the local reload starts.
      sendPosition(false);
      sendImage();
      new Thread(this).start();
      super.cn.getAvatars().avatarUpdate(this, false);
    }

    if (ae.getActionCommand().startsWith("mood,")) {
      String key = ae.getActionCommand().substring(5);
      for (int i = 0; i < infotable.length; i++) {
        // The first table row whose first field is the mood name wins.
        if (infotable[i].startsWith(key + ",")) {
          StringTokenizer st = new StringTokenizer(infotable[i], ",");
          st.nextToken(); // mood
          iaddrs = new String[1][2];
          iaddrs[0][1] = st.nextToken();
          iaddrs[0][0] = st.nextToken();
          mx = new Double(st.nextToken()).doubleValue();
          my = new Double(st.nextToken()).doubleValue();
          sendPosition(false);
          sendImage();
          new Thread(this).start();
          super.cn.getAvatars().avatarUpdate(this, false);
          break;
        }
      }
    }
    if (ae.getActionCommand().startsWith("editinfo")) {
      // One InfoPanel is shared by all avatars and is pointed at whichever was chosen last.
      if (infoPanel == null) {
        infoPanel = new InfoPanel(super.cn);
      }
      infoPanel.setTxObject(this);
    }
    if (ae.getActionCommand().equals("whisper")) {
      super.cn.getEntryLine().toggleWhisper(this);
    }
  }

  /**
   * Closes the open submenus so they don't stay visible after the popup goes.
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {
    MenuElement me[] = jpp.getSubElements();
    for (int i = 0; i < me.length; i++) {
      if (me[i] instanceof JMenu) {
        ( (JMenu) me[i]).setPopupMenuVisible(false);
      }
    }
  }

  public void popupMenuCanceled(PopupMenuEvent ev) {
    MenuElement me[] = jpp.getSubElements();
    for (int i = 0; i < me.length; i++) {
      if (me[i] instanceof JMenu) {
        ( (JMenu) me[i]).setPopupMenuVisible(false);
      }
    }
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
  }

  /**
   * Field order must match update: name, index, row count, mx, my, mirrored, then two strings per
   * row.
   */
  public void writeTo(DataOutputStream dos) throws IOException {
    super.writeTo(dos);
    dos.writeUTF(name);
    dos.writeInt(index);
    dos.writeInt(iaddrs.length);
    dos.writeDouble(mx);
    dos.writeDouble(my);
    dos.writeBoolean(mirrored);
    for (int i = 0; i < iaddrs.length; i++) {
      dos.writeUTF(iaddrs[i][0]);
      dos.writeUTF(iaddrs[i][1]);
    }
  }

  public void update(DataInputStream dis) throws Exception {
    super.update(dis);
    name = dis.readUTF();
    int nindex = dis.readInt();
    int nlen = dis.readInt();
    mx = dis.readDouble();
    my = dis.readDouble();
    mirrored = dis.readBoolean();
    String stable[][] = readAddressTable(dis, nlen);
    // Rejects an index that has no row in the received table before any state changes.
    if (nindex < 0 || nindex >= stable.length) {
      throw new IOException("invalid image index: " + nindex);
    }
    String oldtable[][] = iaddrs;
    int oldindex = index;
    index = nindex;
    iaddrs = stable;
    // Reloads only if this is the first table or the selected pair of addresses differs.
    if (oldtable == null || index != oldindex ||
        index >= oldtable.length ||
        !iaddrs[index][0].equals(oldtable[index][0]) ||
        !iaddrs[index][1].equals(oldtable[index][1])) {
      new Thread(this).start();
      repaint();
    }
  }

  private static String[][] readAddressTable(DataInputStream dis, int n) throws
      IOException {
    // A negative count is rejected before any read.
    if (n < 0) {
      throw new IOException("invalid image count: " + n);
    }
    Vector rows = new Vector();
    for (int i = 0; i < n; i++) {
      String row[] = new String[2];
      row[0] = dis.readUTF();
      row[1] = dis.readUTF();
      rows.addElement(row);
    }
    String table[][] = new String[rows.size()][];
    rows.copyInto(table);
    return table;
  }

  public void setText(String s) throws Exception {
    MessageOutputStream mos = super.cn.getMOS(this, false);
    mos.writeInt(NEW_TEXT);
    mos.writeUTF(s);
    mos.send();
    super.cn.getBalloons().newText(this, s);
  }

  public void setWhisperText(String s) throws Exception {
    MessageOutputStream mos = super.cn.getMOS(this, false);
    mos.writeInt(NEW_WHISPER_TEXT);
    mos.writeUTF(s);
    // With no whisper list nothing is sent and no local balloon appears. Otherwise the recipient
    // names follow the text.
    Vector users = super.cn.getWhisper().getUsers();
    if (users==null) return;
    synchronized (users) {
      mos.writeInt(users.size());
      for (int i=0;i<users.size();i++) {
        mos.writeUTF(users.elementAt(i).toString());
      }
    }
    mos.send();
    super.cn.getBalloons().newText(this, s);
  }

  public void processAvatarMessage(int code, DataInputStream dis) throws
      Exception {
    if (code == NEW_WHISPER_TEXT) {
      String text = dis.readUTF();
      int k = dis.readInt();
      for (int i=0;i<k;i++) {
        String name = dis.readUTF();
        // Receivers show the whispered text only when their own avatar's name is among the
        // recipients.
        if (name.equals(super.cn.getMyAvatar().name)) {
          super.cn.getBalloons().newText(this, text);
        }
      }

    }
    else if (code == NEW_TEXT) {
      String text = dis.readUTF();
      super.cn.getBalloons().newText(this, text);
    }
    else if (code == UPDATE_IMAGE) {
      // Keeps the receiver's current index, so a table too short for it is refused.
      mirrored = dis.readBoolean();
      int nlen = dis.readInt();
      String stable[][] = readAddressTable(dis, nlen);
      if (index < 0 || index >= stable.length) {
        throw new IOException("invalid image count: " + nlen);
      }
      iaddrs = stable;
      new Thread(this).start();
    }
    else if (code == UPDATE_DESCRIPTION) {
      this.text = dis.readUTF();
      if (infoPanel != null && infoPanel.tx == this) {
        infoPanel.updateText();
      }
    }
    else if (code == SHOW_BALLOON) {
      super.cn.getBalloons().inDrag(this, false);
    }
    // Every code, handled here or not, is also passed to the parent.
    super.processAvatarMessage(code, dis);
  }

  public void inDrag(boolean bb) {
    if (bb) {
      // Removing and re-adding pushes the alarm 200 past Alarm's current time on each drag call,
      // so it fires only once dragging pauses; the balloon stays hidden until then.
      Alarm.alarmInstance.remove(this);
      Alarm.alarmInstance.add(Alarm.alarmInstance.getTime() + 200L, this,
                              new AlarmEvent(0));
    }

    super.cn.getBalloons().inDrag(this, true);
  }

  public void processAlarm(AlarmEvent ev) {
    // Shows the balloon again locally and tells other nodes to do the same through SHOW_BALLOON.
    super.cn.getBalloons().inDrag(this, false);
    try {
      MessageOutputStream mos = super.cn.getMOS(this, false);
      mos.writeInt(SHOW_BALLOON);
      mos.send();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String toString() {
    return "[UserAvatar:" + super.cn.getKey(this) + "," +
        Cfg.d2s(super.x) + "," +
        Cfg.d2s(super.y) + "," +
        Cfg.d2s(super.z) + "," +
        Cfg.d2s(super.w) + "," +
        Cfg.d2s(super.h) + "]";
  }

  public void sendImage() {
    try {
      MessageOutputStream mos = super.cn.getMOS(this, false);
      mos.writeInt(UPDATE_IMAGE);
      mos.writeBoolean(mirrored);
      mos.writeInt(iaddrs.length);
      for (int i = 0; i < iaddrs.length; i++) {
        mos.writeUTF(iaddrs[i][0]);
        mos.writeUTF(iaddrs[i][1]);
      }
      mos.send();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean imageUpdate(Image image, int f, int x, int y, int w, int h) {
    // Repaints once the (scaled) image is complete, and asks for updates until then.
    if ((f & ALLBITS) != 0) {
      repaint();
    }
    // Returning false stops further notifications once the image is complete or aborted.
    return (f & (ALLBITS | ABORT)) == 0;
  }

  String text = "";

  /**
   * Part of TxInterface: stores the description and broadcasts it as UPDATE_DESCRIPTION.
   */
  public void setTxText(String s) {
    try {
      text = s;
      MessageOutputStream mos = super.cn.getMOS(this, false);
      mos.writeInt(UPDATE_DESCRIPTION);
      mos.writeUTF(text);
      mos.send();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getTxText() {
    return text;
  }

  public boolean editallowed() {
    // Only the local user's own avatar may edit its description.
    return this == super.cn.getMyAvatar();
  }

}

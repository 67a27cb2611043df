package c2;

import javax.swing.JComponent;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import webwisdom.tango.object.MessageOutputStream;
import webwisdom.tango.object.TObject;

/**
 * Something in the room: position, depth and size as fractions of the avatar panel (z is the depth
 * scale), shared with the other participants. An avatar with dragallowed is moved by the mouse within
 * the room's perspective.
 */
public class Avatar extends JComponent implements TObject {
  /**
   * Message code of the position: the drag flag, then the whole state in writeTo's order. Codes from 2
   * belong to the subclasses.
   */
  static final int POSITION = 0;

  C2Node cn;
  public double x, y, z, w, h;
  boolean dragallowed;
  // Where the mouse holds the avatar in a drag, as fractions of its width and height.
  double gx, gy;

  public Avatar() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public Avatar(C2Node cn) {
    this();
    this.cn = cn;
  }

  /**
   * Field order must match update: x, y, z, w, h.
   */
  public void writeTo(DataOutputStream dos) throws IOException {
    dos.writeDouble(x);
    dos.writeDouble(y);
    dos.writeDouble(z);
    dos.writeDouble(w);
    dos.writeDouble(h);
  }

  public void update(DataInputStream dis) throws Exception {
    x = dis.readDouble();
    y = dis.readDouble();
    z = dis.readDouble();
    w = dis.readDouble();
    h = dis.readDouble();
  }

  /**
   * A message of our twin: its code first.
   */
  public void receiveData(DataInputStream dis) throws Exception {
    processAvatarMessage(dis.readInt(), dis);
  }

  /**
   * While the owner drags, the balloon stays hidden until its SHOW_BALLOON.
   */
  public void processAvatarMessage(int code, DataInputStream dis) throws Exception {
    if (code == POSITION) {
      boolean drag = dis.readBoolean();
      update(dis);
      cn.getAvatars().avatarUpdate(this, drag);
      if (drag) {
        inDrag(false);
      }
    }
  }

  public void sendPosition(boolean drag) {
    try {
      MessageOutputStream mos = cn.getMOS(this, false);
      mos.writeInt(POSITION);
      mos.writeBoolean(drag);
      writeTo(mos);
      mos.send();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AvatarPosition getPosition() {
    return new AvatarPosition(this);
  }

  public void setPosition(AvatarPosition p) {
    x = p.x;
    y = p.y;
    z = p.z;
    w = p.w;
    h = p.h;
  }

  public void dispose() {
  }

  public void inDrag(boolean b) {
  }

  public void processMouseEvent(MouseEvent me) {
    if (me.getID() == MouseEvent.MOUSE_PRESSED) {
      gx = (double) me.getX() / getWidth();
      gy = (double) me.getY() / getHeight();
    }
    super.processMouseEvent(me);
  }

  /**
   * Each drag step moves the avatar from where the last one left it (the point the mouse holds)
   * toward the new mouse point, as far as the perspective lets it.
   */
  protected void processMouseMotionEvent(MouseEvent me) {
    if (dragallowed && me.getID() == MouseEvent.MOUSE_DRAGGED) {
      Dimension d = getParent().getSize();
      MVector mv = new MVector();
      mv.x0 = x + gx * w;
      mv.y0 = y + gy * h;
      mv.x1 = (double) (getX() + me.getX()) / d.width;
      mv.y1 = (double) (getY() + me.getY()) / d.height;
      cn.getAvatars().perspective.calculate(this, mv);
      cn.getAvatars().avatarUpdate(this, true);
      sendPosition(true);
      inDrag(true);
    }
    super.processMouseMotionEvent(me);
  }
}

package c2;

import javax.swing.JComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.util.StringTokenizer;

/**
 * Avatars and gizmos layer. Children are placed from their fractions of the panel, nearer ones (higher
 * z) in front.
 */
public class Avatars extends JComponent {
  C2Node cn;
  Perspective perspective;

  public Avatars(C2Node cn) {
    super();
    this.cn = cn;
  }

  protected void addImpl(Component c, Object constraints, int index) {
    super.addImpl(c, constraints, index);
    avatarUpdate((Avatar) c, false);
  }

  /**
   * Leaving the room: every avatar and gizmo goes, here and from the node.
   */
  public void removeAvatars() {
    Component c[] = getComponents();
    for (int i = 0; i < c.length; i++) {
      cn.remove((Avatar) c[i]);
      ((Avatar) c[i]).dispose();
      remove(c[i]);
    }
    repaint();
  }

  public void loadPerspective() {
    if (perspective == null) {
      perspective = new Perspective(cn);
    }
    else {
      perspective.refresh();
    }
  }

  /**
   * Each gizmo row of the room's gizmo section is "x,y,w,h,z,image"; the gizmo adds itself.
   */
  public void loadGizmos() {
    String g[] = cn.getCfg().getPropertyTable(cn.getGizmoSection(), "gizmo");
    for (int i = 0; i < g.length; i++) {
      try {
        new StaticGizmo(cn, new StringTokenizer(g[i], ","));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Places the avatar again and puts the children back in depth order.
   */
  public void avatarUpdate(Avatar a, boolean drag) {
    place(a);
    SortedList sl = new SortedList();
    Component c[] = getComponents();
    for (int i = 0; i < c.length; i++) {
      sl.add(((Avatar) c[i]).z, c[i]);
    }
    for (int i = 0; i < c.length; i++) {
      if (c[i].getParent() == this && getComponentZOrder(c[i]) != sl.getIndex(c[i])) {
        setComponentZOrder(c[i], sl.getIndex(c[i]));
      }
    }
    repaint();
  }

  void place(Avatar a) {
    Dimension d = getSize();
    a.setBounds((int) (a.x * d.width), (int) (a.y * d.height), (int) (a.w * d.width), (int) (a.h * d.height));
  }

  public void doLayout() {
    for (int i = 0; i < getComponentCount(); i++) {
      place((Avatar) getComponent(i));
    }
  }

  public void dispose() {
    Component c[] = getComponents();
    for (int i = 0; i < c.length; i++) {
      ((Avatar) c[i]).dispose();
    }
  }
}

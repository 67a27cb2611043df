/*
 * Main panel with the drawing layers in the center and the node's entry line at the bottom. init
 * creates this user's avatar and loads the room's gizmos only on the master.
 */
package c2;

import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Random;

import webwisdom.tango.TAgent;

public class C2Panel extends JPanel {
  C2Node cn;
  DrawingArea da;
  EntryLine el;
  
  public C2Panel(C2Node cn) {
    super();
    System.out.println("TH2 starting: Build : "+Version.version);
    this.cn=cn;
    setLayout(new BorderLayout());
    add("Center", da=new DrawingArea(cn));
    add("South", el=cn.getEntryLine());
   }
  
  public void init() throws Exception {
    Random r=new Random();
    if(cn.isMaster()) {
      UserAvatar ua=cn.getMyAvatar();
      cn.getAvatars().loadGizmos();
    }
    else {
      UserAvatar ua=cn.getMyAvatar();
    }
  }
}

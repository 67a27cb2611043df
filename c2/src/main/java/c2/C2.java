/*
 * Applet entry point that gets a Tango agent, builds the C2Node, mounts the node's panel and runs
 * the node's init, start and wait before the panel's init. destroy releases the agent, the node
 * and the alarms.
 */
package c2;

import javax.swing.JApplet;

import java.applet.Applet;

import webwisdom.tango.TLAgent;
import webwisdom.tango.TLAgentApplet;
import webwisdom.tango.fake.TLAgentFake;
import webwisdom.tango.object.Alarm;
import webwisdom.tango.object.TNode;

public class C2 extends JApplet {
  C2Node cn;
  C2Panel c2p;
  TLAgent ta;
  
  public void init() {
    try {
      try {
        ta=new TLAgentApplet(this);
      }
      catch (Exception e) {
        System.out.println("Launching fake tango");
        // If the real agent fails, a fake one is built from the applet parameters; a missing port
        // parameter makes the Integer constructor throw, and the outer handler catches it.
        ta=new TLAgentFake(getParameter("username"),new Boolean(getParameter("ismaster")),getCodeBase().getHost(),new Integer(getParameter("port")));
      }

      cn=new C2Node(this, ta);
      getContentPane().add("Center", c2p=cn.getC2Panel());
      
      cn.init();
      cn.start();
      cn.waitForInitialization();
      c2p.init();
    }
    catch (Exception e) {
      System.out.println("Couldn't initialize any TLAgent");
      e.printStackTrace();
    }
  }
  
  public void destroy() {
    if (ta!=null) ta.exit();
    
    if (cn!=null) cn.dispose();
    
    //Remove all existing alarms
    Alarm.alarmInstance.dispose();
    super.destroy();
  }
}

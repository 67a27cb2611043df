/*
 * Menu listener that copies the bell checkbox state into the parent and records "Bell" as the last
 * changed item.
 */
import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BellCheckBoxListener implements ItemListener
{
  SwingChat parent;  
  JCheckBoxMenuItem self;

  public BellCheckBoxListener(SwingChat app, JCheckBoxMenuItem item)
  {  	
    parent=app;    
    self=item;
  }  

  public void itemStateChanged(ItemEvent ie)
  {  
    parent.nowItem = "Bell";
    parent.isBellOn = self.getState();
  }
}

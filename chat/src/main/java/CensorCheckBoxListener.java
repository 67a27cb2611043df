/*
 * Menu listener that copies the censor checkbox into the parent's flag, except that censorAlwaysOn
 * forces censoring on anyway, then records "Censor" as the last item.
 */
import javax.swing.JCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CensorCheckBoxListener implements ItemListener
{
  SwingChat parent;  
  JCheckBoxMenuItem self;
  public CensorCheckBoxListener(SwingChat app, JCheckBoxMenuItem item)
  {  	
    parent=app;    
    self=item;
  }  
  public void itemStateChanged(ItemEvent ie)
  {   
    parent.isCensored=self.getState();
    if(parent.censorAlwaysOn)
    {
       parent.isCensored = true;
    }
    parent.nowItem = "Censor";
  }
}

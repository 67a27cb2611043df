/*
 * Paints a banner panel from the parent's image settings. With no images it fills the clip area
 * with a random colour. Otherwise it draws the next named image, loaded relative to the code base
 * or from an absolute http URL, and advances the parent's shared index in a cycle.
 */
import javax.swing.JPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Random;

class AniPanel extends JPanel
{
    SwingChat parent;
    ActionListener l;
    Image image;
    Image _image;
    
    public AniPanel(SwingChat app)
    {
        parent=app;
    }
    
    public void paint(Graphics g)
    {
       // An imageNo of zero or less means no images, so each repaint picks a fresh random colour.
       if(parent.imageNo<=0)
       {
           Random random = new Random();
           int rv = Math.abs(random.nextInt()) % 256;
           int gv = Math.abs(random.nextInt()) % 256;
           int bv = Math.abs(random.nextInt()) % 256;
           g.setColor(new Color(rv, gv, bv));
           Rectangle r = g.getClipBounds();
           g.fillRect(r.x, r.y, r.width, r.height);
        }
        else
        {
           Image _img=null;
           String img;
           img=(String) parent.imageNames.elementAt(parent.imageIndex);
           img=img.trim();
           if(img.indexOf("http://")==-1)
           {           
             _img=parent.getImage(parent.getCodeBase(),img);
           }
           else
           {
             try
             {
                URL _url=new URL(img);
                _img=parent.getImage(_url);
             }
             catch(Exception e)
             {
                System.out.println("image url error!");
             }
           }
           // The index wraps to 0 after the last image, e.g. with 3 images it runs 0,1,2,0; it
           // advances even when the URL failed and _img is null.
           parent.imageIndex++;
           if(parent.imageIndex==parent.imageNo)
             parent.imageIndex=0;
           g.drawImage(_img,1,1,this);
        }
       }
}

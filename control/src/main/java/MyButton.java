/*
 * Wraps a single AWT Button in a one-cell grid so it fills the panel, and recolors it on mouse
 * hover and when disabled. fc and bc remember the normal colors. enter, exit and enable override
 * or restore them through changeColors, while setForeground and setBackground also update the
 * remembered colors.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

public class MyButton extends Panel {
   private Button but;
   private Color fc,bc;
   /**
    * Guards disable and enable so that repeated calls don't redo the color change.
    */
   private boolean enable = true;
   
   public MyButton(String str) {
      setLayout(new GridLayout(1,1,0,0));
      but=new Button(str);
      add(but);
      fc=but.getForeground();
      bc=but.getBackground();
   }
      
   public void setForeground(Color col) {
      try {
         invalidate();
         super.setForeground(col);
         but.setForeground(col);
         fc=col;
         validate();
         paint(getGraphics());
      } catch (Exception ex){
         ex.printStackTrace(System.err);
      }
   }
   
   public void setBackground(Color col){
      try {
         invalidate();
         super.setBackground(col);
         but.setBackground(col);
         bc=col;
         validate();
         paint(getGraphics());
      } catch (Exception ex){
         ex.printStackTrace(System.err);
      }
   }

   /**
    * Unlike the public setters, this leaves fc and bc untouched and lets any exception propagate.
    */
   private void changeColors(Color bgc, Color fgc) {
      invalidate();
      super.setForeground(fgc); 
      super.setBackground(bgc);
      but.setForeground(fgc);
      but.setBackground(bgc);
      validate();
      paint(getGraphics());   
   }
            
   public void disable() {
      if (enable) {
         changeColors(Color.darkGray,Color.white);
         but.disable();
         enable=false;
      }
   }
   
   public void enable() {
      if (!enable) {
         but.enable();
         changeColors(bc,fc);
         enable=true;
      }
   }
   
   public void enter() {
      changeColors(Color.yellow, Color.red);
   }
         
   public void exit() {
      changeColors(bc, fc);
   }

   /**
    * While disabled, and for any other event, it returns true so nothing propagates. An action
    * event first resets the hover colors and is then passed on.
    */
   public boolean handleEvent(Event event) {
      if (enable && event.id == Event.MOUSE_ENTER) { enter(); return true; } 
      if (enable && event.id == Event.MOUSE_EXIT) { exit(); return true; }
      else if (enable && event.id == Event.ACTION_EVENT) {
          exit();
          return super.handleEvent(event);
      }
      else return true;
   }
}

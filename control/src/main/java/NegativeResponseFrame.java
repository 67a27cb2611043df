/*
 * Shows a fixed-size window titled "Negative Response" with two centered message lines and an OK
 * button. The constructor copies both strings and starts a thread whose run builds and shows the
 * window. Pressing OK stops that thread and disposes the window.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

class NegativeResponseFrame extends Frame implements Runnable {

  String          text1;
  String          text2;
  MyButton        but1;

  CollaborationToolsPanel ct;
  Thread          disp;
  public NegativeResponseFrame(String msg1, String msg2) {
    
    super("Negative Response");
    text1 = new String(msg1);
    text2 = new String(msg2);
    
    if (disp == null) {
      disp = new Thread(this);
      disp.start();
    }
  }
    
  
  public void run() {
    show_frame();
    }
 
  
  public void show_frame() {
    setLayout(null);
    setFont(new Font("Dialog", Font.BOLD, 14));
          
    Label lab1 = new Label(text1, Label.CENTER);
    lab1.reshape(5, 50, 445, 40);
    this.add(lab1);
    
    Label lab2 = new Label(text2, Label.CENTER);
    lab2.reshape(5, 90, 445, 40);
    this.add(lab2);
    
    but1 = new MyButton("OK");
    but1.reshape(175, 140, 100, 30);
    this.add(but1);
    resize(450,200);
    show();
    move(300,200);
    }  

  public boolean handleEvent(Event event) { 
    // Any Button action closes the window, and OK is the only button this frame adds.
    if( (event.target instanceof Button)
      && (event.id == Event.ACTION_EVENT)) {
	    // handle OK button
      disp.stop();
      dispose();
      return true;
      }
    return false;
  }
}

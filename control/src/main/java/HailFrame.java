/*
 * Tells the user who is hailing them, building the window in its own thread. Any button's action
 * event calls stop, which clears the panel's hailframe reference, stops the thread and disposes
 * the frame.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

class HailFrame extends Frame implements Runnable
{ 
  String text;
  MyButton but1;
  CollaborationToolsPanel ct;
  Thread disp;

  public HailFrame(String str, CollaborationToolsPanel _ct)
  {
    super("HailWindow");
    ct = _ct;
    text = new String(str);
    if(disp == null)
    {
      disp = new Thread(this);
      disp.start();
    }
  }

  public void run()
  {
    show_frame();
  }

  public void stop()
  {
    // Cleared first so the collaboration panel sees no open hail window once this one is gone.
    ct.hailframe = null;
    disp.stop();
    dispose();
  }

  public void show_frame()
  {
    setLayout(null);

    setFont(new Font("Dialog",Font.BOLD,14));

    Label lab1 = new Label("YOU ARE BEING HAILED BY " + text,Label.CENTER);
    lab1.reshape(5,50,295,40);
    add(lab1);
    
    but1 = new MyButton("OK");
    but1.reshape(100,100,100,30);
    add(but1);

    resize(300,170);
    show();
    move(300,200);
  }

  public boolean handleEvent(Event event)
  {
    if ((event.target instanceof Button) && (event.id == Event.ACTION_EVENT))
    {
      stop();
      return true;
    }
    return false;
  }
}

import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

import webwisdom.tango.messages.Message;

/**
 * Asks the user about a pending message. YES or NO goes to ct.sendMessage(m, answer), which builds
 * the reply. Like HailFrame, the frame is built and shown on its own thread.
 */
class AnswerFrame extends Frame implements Runnable
{
  String text;
  CollaborationToolsPanel ct;
  Message m;
  Thread disp;

  public AnswerFrame(String str, CollaborationToolsPanel _ct, Message _m)
  {
    super("Answer");
    text = new String(str);
    ct = _ct;
    m = _m;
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

  public void show_frame()
  {
    setLayout(null);

    setFont(new Font("Dialog",Font.BOLD,14));

    Label lab1 = new Label(text,Label.CENTER);
    lab1.reshape(5,50,590,40);
    add(lab1);

    MyButton but1 = new MyButton("YES");
    but1.reshape(175,100,100,30);
    add(but1);

    MyButton but2 = new MyButton("NO");
    but2.reshape(325,100,100,30);
    add(but2);

    resize(600,170);
    show();
    move(300,200);
  }

  public boolean handleEvent(Event event)
  {
    // The button's label is the answer.
    if ((event.target instanceof Button) && (event.id == Event.ACTION_EVENT))
    {
      dispose();
      ct.sendMessage(m, "YES".equals(event.arg));
      return true;
    }
    return false;
  }
}

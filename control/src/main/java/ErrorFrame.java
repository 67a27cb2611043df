/*
 * Shows an error message in a small fixed-layout window with one OK button, built as soon as it is
 * constructed. Pressing OK shuts down whichever owner it was given: the control application logs
 * out and closes its window, or the loader applet stops and closes its window; then the frame
 * disposes itself.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

class ErrorFrame extends Frame
{ 
  private final static String CL = "ErrorFrame";
  String text;
  Button but1;
  ControlApplication capp;
  LoaderApplet lapp;

  public ErrorFrame(ControlApplication _capp, String str)
  {
    super("ERROR!");
    capp = _capp;
    text = new String(str);
    show_frame();
  }

  public ErrorFrame(LoaderApplet _lapp, String str)
  {
    super("ERROR!");
    lapp = _lapp;
    text = new String(str);
    show_frame();
  }

  public void stop()
  {
    dispose();
  }

  public void show_frame()
  {
    setLayout(null);

    setFont(new Font("Dialog",Font.BOLD,14));

    Label lab1 = new Label(text,Label.CENTER);
    lab1.reshape(10,50,380,40);
    add(lab1);

    but1 = new Button("OK");
    but1.reshape(100,100,100,40);
    add(but1);

    resize(400,210);
    show();
    move(300,200);
  }

  public boolean handleEvent(Event event)
  {
    // Any other event returns false, so it is left unhandled here.
    if ((event.target == but1) && (event.id == Event.ACTION_EVENT))
    {
      if(capp != null)
        capp.closeCA();
      if(lapp != null)
      {
        lapp.stop();
        lapp.closeWindow();
      }
      stop();
      return true;
    }
    return false;
  }
}

/*
 * Shows a yellow start screen with a prompt and a button; each click opens a new chat client
 * window that connects back to this applet's host.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChatApplet extends Applet implements ActionListener
{
   private Button start;
   private Label welcome;
   private Label tips;
   private ChatClient client;
   
   public void init()
   {
      setBackground(new Color(255,255,0));
      tips = new Label("Please click the button to start",Label.CENTER);
      tips.setForeground(new Color(0,0,255));
      tips.setFont(new Font("Courier",Font.BOLD,20));
      add(tips);
      start = new Button("New a applet to enter chat");
      add(start);
      start.addActionListener(this);
      client = null;
   }
   public void actionPerformed(ActionEvent e)
   {
      // Each click builds a new client; the field keeps only the latest one.
      client = new ChatClient("Chat Client v1.0",this);
      client.setVisible(true);
   }
}

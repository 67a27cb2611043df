/*
 * Modal login dialog for an existing account: it collects a user ID and password, and once both
 * are non-empty hides itself and calls the owning ChatClient's initialize with mode 1. Both fields
 * start filled in. Only Enter in the password field and the OK button trigger the check; Enter in
 * the user field has no listener.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OldUserBox
    extends Dialog
    implements ActionListener 
{
    private Label label1;
    private Label label2;
    private TextField user;
    private TextField pass;
    private ChatClient client;
    private Button ok;
    private Panel panel1;
    private Panel panel2;
    
    public OldUserBox( Frame parent, String Title)
      {
	  super( parent, Title, true);

	  // The owner frame must be a ChatClient for this cast to succeed.
	  client = ( ChatClient)parent;

	  // set the window

	  setSize( 250, 150);
	  setResizable( false);
	  setLocation( 250, 150);

	  // Create panels
	  panel1 = new Panel();
	  panel2 = new Panel();
	  
	  // Create components

	  label1 = new Label("  UserID", Label.RIGHT);
	  label2 = new Label("Password", Label.RIGHT);
	  user = new TextField("guest", 20);
	  pass = new TextField("default", 20);
	  pass.setEchoChar('*');
	  pass.addActionListener( this);

	  panel1.add(label1);
	  panel1.add(user);
          panel2.add(label2);
	  panel2.add(pass);
          
          ok = new Button( "OK");
	  ok.addActionListener( this);

	  Panel okPanel = new Panel();
          okPanel.add( ok);
          
	  // add components

	  setLayout( new GridLayout(3, 1, 10, 10));
 	  add( panel1);
	  add( panel2);
	  add( okPanel);
      }

    public void actionPerformed( ActionEvent e)
      {
	  String msg1;
	  String msg2;

	  MessageBox msgBox = new MessageBox( client, "Warning!");

        // An empty field shows a warning and leaves the dialog open for another try.
        if ( user.getText().equals("") || pass.getText().equals(""))
	  {
	      msg1 = "You have to fill both of the fields.";
	      msg2 = "Please try again";

	      msgBox.setNewMessage( msg1+"\n"+msg2);
	      msgBox.setVisible( true);
	  }
	  else
 	  {
	      setVisible( false);
	      client.initialize( user.getText(), pass.getText(), 1);
	  }
      }
}

/*
 * Modal dialog for registering a new account: it collects a user ID and the password typed twice,
 * and on success hides itself and calls the owning ChatClient's initialize with mode 0. Enter in
 * the user field clears the first password, Enter in the first password clears the second, and
 * Enter in the second password or the OK button runs the checks. Empty fields or unequal passwords
 * show a warning box and leave the dialog open.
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

class NewUserBox
    extends Dialog
    implements ActionListener 
{
    private Label label1;
    private Label label2;
    private Label label3;
    private TextField user;
    private TextField pass1;
    private TextField pass2;
    /**
     * The owner frame, which must be a ChatClient because the constructor casts it.
     */
    private ChatClient client;
    private Button ok;
    private Panel panel1;
    private Panel panel2;
    private Panel panel3;
    
    public NewUserBox( Frame parent, String Title)
      {
	  // True makes the dialog modal, so the owner frame gets no input while it is shown.
	  super( parent, Title, true);

	  client = ( ChatClient)parent;

	  // set the window

	  setSize( 250, 200);
	  setResizable( false);
	  setLocation( 250, 150);

	  // Create panels
	  panel1 = new Panel();
	  panel2 = new Panel();
	  panel3 = new Panel();
	  
	  // Create components

	  label1 = new Label("  UserID", Label.RIGHT);
	  label2 = new Label("Password", Label.RIGHT);
	  label3 = new Label("Password", Label.RIGHT);
	  user = new TextField(20);
	  user.addActionListener( this);
	  pass1 = new TextField(20);
	  pass1.setEchoChar('*');
	  pass1.addActionListener( this);
	  pass2 = new TextField(20);
	  pass2.setEchoChar('*');
	  pass2.addActionListener( this);

	  panel1.add(label1);
	  panel1.add(user);
          panel2.add(label2);
	  panel2.add(pass1);
	  panel3.add(label3);
	  panel3.add(pass2);
          
          ok = new Button( "OK");
	  ok.addActionListener( this);

	  Panel okPanel = new Panel();
          okPanel.add( ok);
          
	  // add components

	  setLayout( new GridLayout(4, 1, 10, 10));
 	  add( panel1);
	  add( panel2);
	  add( panel3);
	  add( okPanel);
      }

    public void actionPerformed( ActionEvent e)
      {
	  String msg1;
	  String msg2;

	  // Created on every action, but shown only by the two failing branches.
	  MessageBox msgBox = new MessageBox( client, "Warning!");

	  // Enter pressed in a text field
	  if( e.getSource() == user)
	  {
	      // Enter in one field only clears the next one, ready for fresh input; focus is not
	      // moved.
	      pass1.setText("");
	  }
	  else if( e.getSource() == pass1 )
	  {
              pass2.setText("");
	  }
          else if ( user.getText().equals("") || pass1.getText().equals("") || pass2.getText().equals(""))
	  {
	      msg1 = "You have to fill all three of the fields.";
	      msg2 = "Please try again";

	      msgBox.setNewMessage( msg1+"\n"+msg2);
	      msgBox.setVisible( true);
	  }
	  else if( pass1.getText().equals(pass2.getText()) )
 	  {
	      setVisible( false);
	      client.initialize( user.getText(), pass1.getText(), 0);
	  }
          else
	  {
	      // On a mismatch both passwords are cleared so both must be retyped.
	      pass1.setText("");
	      pass2.setText("");

	      msg1 = "The two passwords are not same.";
	      msg2 = "Please try again";

	      msgBox.setNewMessage( msg1+"\n"+msg2);
	      msgBox.setVisible( true);
	  }
      }
}

/*
 * A reusable modal AWT dialog: setNewMessage replaces the text in a three-row area without scroll
 * bars, and OK only hides the dialog, so the same box can be filled and shown again.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageBox extends Dialog implements ActionListener
{
    private TextArea msg;
    private Button ok;
    public MessageBox(Frame parent, String title_str )
    {
    	// Modal, hence blocking until closed
		super(parent, title_str, true);	
		setSize(300, 100);
		setResizable(false);
		// Fixed at 300 by 100 at screen position 270, 200, whatever the parent's position, and the
		// user cannot resize it.
		setLocation(270, 200 );

		msg = new TextArea( "", 3, 40, TextArea.SCROLLBARS_NONE);

		Panel p = new Panel();
		ok = new Button("OK");
		ok.addActionListener(this);

		p.add( ok );
		add(p, BorderLayout.SOUTH);
	
		add(msg, BorderLayout.CENTER);
		addWindowListener( new CloseWindow() );
    }

    public void setNewMessage( String message )
	{
		msg.setText( message );
	}

    public void actionPerformed( ActionEvent e )
    {
		// Hide the dialog so it can be reused
		setVisible( false );
    }
	
}

/*
 * Modal dialog that asks whether the person is a new or a registered user and reports the choice
 * to the parent ChatClient.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectBox extends Dialog implements ActionListener
{
    private ChatClient client;
    private Label tips;
    private Button New,Old;
    private Panel panel1,panel2;

    public ConnectBox(Frame parent, String Title)
    {
		// Because the dialog is modal, showing it blocks the caller until one of the buttons hides
		// it.
		super(parent, Title, true);	//Modal, so blocks until closed
        // The parent frame must be a ChatClient, or this cast throws ClassCastException.
        client=(ChatClient)parent;
		setSize(300,100);
		setResizable(false);
		setLocation(250,150);

		// Two rows: the prompt label on top and the two buttons below.
		setLayout(new GridLayout(2,1,15,15));

		tips= new Label("Please choose one of the two buttons",Label.CENTER);
		tips.setFont(new Font("TimesRoman",Font.BOLD,16));

		Panel buttonsPanel = new Panel();
		New = new Button("New User");
		New.addActionListener(this);
		Old = new Button("Registered User");
		Old.addActionListener(this);
		buttonsPanel.add(New);
		buttonsPanel.add(Old);

		add(tips);
        add(buttonsPanel);
    }

    // Handle New User and Registered User buttons
    public void actionPerformed(ActionEvent e)
    {
		// Hides the dialog before reporting, which releases the modal block; New User reports 0,
		// and any other source reports 1.
		setVisible(false);
        if(e.getSource()==New)
            client.buttonNewOldClicked(0);
        else
            client.buttonNewOldClicked(1);
    }
}

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Modal error dialog with a single OK button. OK and the close box only hide it, so the same
 * instance can be shown again.
 */
class ErrorWindow extends Dialog 	implements ActionListener,
									WindowListener
{
	private String errorMessage;
	
	private Panel panelText;
	private Panel panelButton;
	private Button buttonOK;

	public ErrorWindow(Frame parent, String errorMessage)
	{
		// Modal, so showing it blocks the caller until OK or the close box hides it.
		super(parent, "ERROR !!", true);
		this.errorMessage = errorMessage;
		setLayout(new BorderLayout());
		addNotify();
		
		panelText = new Panel();
		panelText.setLayout(new FlowLayout());
		Label label = new Label(errorMessage, Label.CENTER);
		panelText.add(label);
		add("Center", panelText);
		
		panelButton = new Panel();
		panelButton.setLayout(new FlowLayout());
		buttonOK = new Button("OK");
		buttonOK.setActionCommand("OK");
		buttonOK.addActionListener(this);
		panelButton.add(buttonOK);
		add("South", panelButton);
		
		addWindowListener(this);
		
		pack();
	}
	
	/**
	 * Always opens at the fixed screen position 100,120, whatever the parent's position, and is
	 * then raised above other windows.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			setLocation(100, 120);
			super.setVisible(true);
			this.toFront();
		}
		else
			super.setVisible(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("OK"))
			setVisible(false);
	}

	public void windowActivated(WindowEvent e)	{}
	public void windowClosed(WindowEvent e)	{}
	public void windowClosing(WindowEvent e)
	{
		setVisible(false);
	}
	public void windowDeactivated(WindowEvent e){}
	public void windowDeiconified(WindowEvent e){}
	public void windowIconified(WindowEvent e)	{}
	public void windowOpened(WindowEvent e)		{}
	
}

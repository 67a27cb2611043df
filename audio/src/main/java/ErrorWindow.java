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
 * Simple class for displaying errors to the user: on its own, or modal
 * over a parent frame
 */
class ErrorWindow extends Dialog implements ActionListener,
  WindowListener{
	private Panel panelText;
	private Panel panelButton;
	private Button buttonOK;
	private String errorMessage;

	/**
	 * Create an error window
	 *
	 * @param errorMessage the message of the error window
	 */
	public ErrorWindow(String errorMessage) {
		this(null, errorMessage, false);
	}

	/**
	 * Create a modal error window; showing it blocks the caller until OK or
	 * the close box hides it
	 *
	 * @param parent the frame the window belongs to
	 * @param errorMessage the message of the error window
	 */
	public ErrorWindow(Frame parent, String errorMessage) {
		this(parent, errorMessage, true);
	}

	private ErrorWindow(Frame parent, String errorMessage, boolean modal) {
		super(parent, "ERROR !!", modal);
		this.errorMessage = errorMessage;
		setLayout(new BorderLayout());
		// addNotify creates the native peer up front, so the frame is displayable before its
		// components are added and packed.
		addNotify();

		// Fill text panel
		panelText = new Panel();
		panelText.setLayout(new FlowLayout());
		panelText.add(new Label(errorMessage, Label.CENTER));
		add("Center", panelText);

		// Fill button panel
		panelButton = new Panel();
		panelButton.setLayout(new FlowLayout());
		buttonOK = new Button("OK");
		// The command string is set apart from the label and must stay equal to the string tested
		// in actionPerformed.
		buttonOK.setActionCommand("OK");
		buttonOK.addActionListener(this);
		panelButton.add(buttonOK);
		add("South", panelButton);

		addWindowListener(this);
		pack();
	}

	/**
	 * Overridden method.
	 * Show or hide this window
	 *
	 * @param visible true => show, false =>hide this window
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// Every show moves the window to the same screen position and raises it, so a repeated
			// error pops up in front again.
			setLocation(100, 120);
			super.setVisible(true);
			toFront();
		} else {
			super.setVisible(false);
		}
	}

	/**
	 * Interface method
	 * Some action was performed
	 *
	 * @param event the action message
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("OK")) {
			// OK only hides the frame; nothing here disposes it, so the same window can be shown
			// again.
			setVisible(false);
		}
	}

	/**
	 * Interface method
	 *
	 * @param event the window event
	 */
	public void windowActivated(WindowEvent event) {
	}

	/**
	 Interface method
	 *
	 * @param event the window event
	 */
	public void windowClosed(WindowEvent event) {
	}

	/**
	 * Interface method
	 *
	 * @param event the window event
	 */
	public void windowClosing(WindowEvent event) {
		// Closing from the title bar also just hides the window, matching the OK button.
		setVisible(false);
	}

	/**
	 * Interface method
	 *
	 * @param event the window event
	 */
	public void windowDeactivated(WindowEvent event) {
	}

	/**
	 * Interface method
	 *
	 * @param event the window event
	 */
	public void windowDeiconified(WindowEvent event) {
	}

	/**
	 * Interface method
	 *
	 * @param event the window event
	 */
	public void windowIconified(WindowEvent event) {
	}

	/**
	 * Interface method
	 *
	 * @param event the window event
	 */
	public void windowOpened(WindowEvent event) {
	}
}

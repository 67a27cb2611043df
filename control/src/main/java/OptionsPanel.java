/*
 * Builds the options panel of the control application with absolute positioning: a version label,
 * checkboxes for the Tango console and voice messages, three confirmation radio buttons, a reread
 * button and a list of configured applications. handleEvent turns widget changes into calls on
 * ControlApplication setters and actions. Other code can set the checkboxes back through
 * handleTCclosed and the voice methods. A selection in the application list reads apd, which only
 * generateList assigns, so generateList must run before the user picks an entry.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.List;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.Label3D;
import symantec.itools.awt.RadioButtonGroupPanel;

public class OptionsPanel extends BorderPanel {

	Checkbox checkbox_TConsole;

	Checkbox checkbox_VMessages;

	RadioButtonGroupPanel radioPanel_Confirm;

	Checkbox radioButton_alwaysneeded;
	CheckboxGroup Group1;

	Checkbox radioButton_approved;

	Checkbox radioButton_disapproved;

	Label3D label_confirmation;

	List list_app;

	MyButton reread;

	/**
	 * capp receives every option change, and apd maps a list row back to an application type for
	 * the help lookup.
	 */
	ControlApplication capp;
	AppDef apd;

	public OptionsPanel(ControlApplication _capp) {
		capp = _capp;
		setLayout(null);

		Label3D label_version = new Label3D();
		label_version.reshape(5, 5, 220, 30);
		label_version.setBackground(new Color(12632256));
		add(label_version);
		label_version.setBorderIndent(2);
		label_version.setTextColor(Color.black);
		label_version.setFont(new Font("Dialog", Font.ITALIC, 14));
		// The version is built from the decimal digits of CAversion, so 23 shows "1.2.3" and 123
		// shows "1.12.3".
		label_version.setText("Control Application vs. 1." + (capp.CAversion / 10) + "." + (capp.CAversion % 10));

		checkbox_TConsole = new Checkbox("Show Tango Console");
		checkbox_TConsole.reshape(5, 40, 220, 30);
		checkbox_TConsole.setFont(new Font("Dialog", Font.BOLD, 15));
		checkbox_TConsole.setBackground(new Color(12632256));
		add(checkbox_TConsole);
		checkbox_TConsole.setState(false);

		checkbox_VMessages = new Checkbox("Voice messages on");
		checkbox_VMessages.reshape(5, 70, 210, 30);
		checkbox_VMessages.setFont(new Font("Dialog", Font.BOLD, 14));
		checkbox_VMessages.setBackground(new Color(12632256));
		add(checkbox_VMessages);
		checkbox_VMessages.setState(false);
		// The voice option is pushed to capp as off, to match the unchecked box.
		capp.setVoiceOption(false);

		radioPanel_Confirm = new RadioButtonGroupPanel();
		radioPanel_Confirm.setLayout(new GridLayout(3, 1, 5, 5));
		radioPanel_Confirm.reshape(5, 127, 220, 108);
		radioPanel_Confirm.setBackground(new Color(12632256));
		add(radioPanel_Confirm);

		Group1 = new CheckboxGroup();
		radioButton_alwaysneeded = new Checkbox("Confirmation always needed", Group1, true);
		radioPanel_Confirm.add(radioButton_alwaysneeded);
		radioButton_approved = new Checkbox("Always approved", Group1, false);
		radioPanel_Confirm.add(radioButton_approved);
		radioButton_disapproved = new Checkbox("Always dissaproved", Group1, false);
		radioPanel_Confirm.add(radioButton_disapproved);
		// The group is created with "always needed" selected and is then switched to "always
		// approved". The two capp calls below set the same pair of values that the approved
		// handler sets, so the widgets and capp agree from the start.
		radioButton_alwaysneeded.setState(false);
		radioButton_approved.setState(true);
		radioButton_disapproved.setState(false);
		capp.setAnswerOption(true);
		capp.setConfirmationOption(false);

		label_confirmation = new Label3D();
		label_confirmation.reshape(5, 100, 220, 25);
		label_confirmation.setBackground(new Color(12632256));
		add(label_confirmation);
		label_confirmation.setBorderIndent(2);
		label_confirmation.setTextColor(new Color(255));
		label_confirmation.setText("Confirmation options");

		reread = new MyButton("Reread TANGO configuration file");
		reread.reshape(290, 3, 315, 25);
		reread.setFont(new Font("Dialog", Font.PLAIN, 12));
		add(reread);

		Label3D label_heading_amain = new Label3D("CONFIGURATION OF TANGO APPLICATIONS", 1, 2,
				Color.black);
		label_heading_amain.reshape(240, 30, 415, 20);
		label_heading_amain.setBackground(new Color(8421000));
		label_heading_amain.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
		add(label_heading_amain);
		Label3D label_heading_aname = new Label3D("NAME", 1, 2, Color.black);
		label_heading_aname.reshape(240, 52, 125, 20);
		label_heading_aname.setBackground(new Color(8421000));
		label_heading_aname.setTextColor(new Color(16777215));
		label_heading_aname.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
		add(label_heading_aname);
		Label3D label_heading_aurl = new Label3D("URL or PATH", 1, 2, Color.black);
		label_heading_aurl.reshape(367, 52, 288, 20);
		label_heading_aurl.setBackground(new Color(8421000));
		label_heading_aurl.setTextColor(new Color(16777215));
		label_heading_aurl.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
		add(label_heading_aurl);

		list_app = new List();
		list_app.reshape(240, 72, 415, 130);
		list_app.setBackground(Color.white);
		list_app.setForeground(Color.black);
		list_app.setMultipleSelections(false);
		list_app.setFont(new Font("Courier", Font.BOLD, 8));
		add(list_app);

		Label3D label_heading_click = new Label3D("CLICK AN ENTRY FOR APPLICATION HELP!", 1, 2,
				Color.blue);
		label_heading_click.reshape(240, 204, 415, 20);
		label_heading_click.setBackground(new Color(8421000));
		label_heading_click.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
		add(label_heading_click);
	}

	/**
	 * Appends one row per AppDef entry in index order, after any rows already in the list. The
	 * help lookup in handleEvent treats list row i as AppDef entry i.
	 */
	public void generateList(AppDef _apd) {
		apd = _apd;

		int num = apd.getNumberOfApps();

		for (int i = 0; i < num; i++) {
			String name = apd.getType(i);
			// The URL stays empty for an entry that is neither an applet nor an application.
			String url = new String("");
			if (apd.isApplet(i)) {
				url = apd.getPath(i);
			} else if (apd.isApplication(i)) {
				url = apd.getApplicationPath(apd.getAT(i));
			}
			StringBuffer line = new StringBuffer();
			line.append(name);
			// pad the name column to a fixed width
			for (int ii = line.length(); ii <= 20; ii++)
				line.append(" ");
			// The padding loop stops once the line is 21 characters long. "abc" gets 18 spaces, so
			// the URL starts at column 21. A name of 21 or more characters gets no padding and
			// runs straight into the URL.
			line.append(url);
			list_app.addItem(line.toString());
		}
	}

	/**
	 * Uses the same row format as generateList and appends the row at the end of the list.
	 */
	public void addToList(String name, String url) {
		StringBuffer line = new StringBuffer();
		line.append(name);
		for (int ii = line.length(); ii <= 20; ii++)
			line.append(" ");
		line.append(url);
		list_app.addItem(line.toString());
	}

	/**
	 * Overwrites row ind in place with the same formatting, so the positions of the other rows do
	 * not change.
	 */
	public void replaceInList(String name, String url, int ind) {
		StringBuffer line = new StringBuffer();
		line.append(name);
		for (int ii = line.length(); ii <= 20; ii++)
			line.append(" ");
		line.append(url);
		list_app.replaceItem(line.toString(), ind);
	}

	/**
	 * Only the checkbox state changes, and capp is not called.
	 */
	public void handleTCclosed() {
		checkbox_TConsole.setState(false);
	}

	/**
	 * Sets the checkbox only and does not call capp.setVoiceOption, so capp's voice option is left
	 * as it was.
	 */
	public void turnOffVoice() {
		checkbox_VMessages.setState(false);
	}

	public void turnOnVoice() {
		checkbox_VMessages.setState(true);
	}

	/**
	 * Grays the box out without changing its checked state or capp's voice option.
	 */
	public void disableVoice() {
		checkbox_VMessages.disable();
	}

	public void enableVoice() {
		checkbox_VMessages.enable();
	}

	/**
	 * Each branch handles one widget and returns true. Unmatched events return false so that AWT
	 * passes them on to the container.
	 */
	public boolean handleEvent(Event event) {

		if (event.id == Event.LIST_SELECT && event.target == list_app) {
			// handle selection in application list
			int index = list_app.getSelectedIndex();
			// The selected row is used directly as the AppDef index. An entry with AT 7 opens the
			// base URL plus "/help/7.html".
			int AT = apd.getAT(index);
			capp.openHELPwindow(capp.getBaseURL() + "/help/" + AT + ".html");

			return true;
		}

		if (event.id == Event.ACTION_EVENT && event.target.equals(checkbox_TConsole)) {
			// Event action on Tango Console
			if (checkbox_TConsole.getState()) {
				capp.showTangoConsole();
			} else {
				capp.hideTangoConsole();
			}
			return true;
		}

		// Neither the target nor event.id is compared with the reread button, so any event from a
		// Button that reaches here starts a reread. The reread goes through capp's collaboration
		// tools, not through the apd field.
		if (event.target instanceof Button) {
			// handle reread button
			capp.panel_main.collTools.apdef.reread();
			return true;
		}

		// The checkbox state is copied straight into capp.
		if (event.id == Event.ACTION_EVENT && event.target.equals(checkbox_VMessages)) {
			// Event action on Voice On
			capp.setVoiceOption(checkbox_VMessages.getState());
			return true;
		}
		// The three radio handlers set capp's pair of options. "Always needed" sets confirmation
		// on and leaves the answer unchanged. "Approved" sets answer true and confirmation off.
		// "Disapproved" sets answer false and confirmation off.
		if (event.id == Event.ACTION_EVENT && event.target.equals(radioButton_alwaysneeded)) {
			// Event action on Always needed
			capp.setConfirmationOption(true);
			return true;
		}
		if (event.id == Event.ACTION_EVENT && event.target.equals(radioButton_approved)) {
			// Event action on Always approved
			capp.setAnswerOption(true);
			capp.setConfirmationOption(false);
			return true;
		}
		if (event.id == Event.ACTION_EVENT && event.target.equals(radioButton_disapproved)) {
			// Event action on Always dissaproved
			capp.setAnswerOption(false);
			capp.setConfirmationOption(false);
			return true;
		}

		return false;
	}
}

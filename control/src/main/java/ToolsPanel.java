/*
 * Panel of six tool buttons in two columns and three rows, all disabled at first. setToolsButtons
 * enables a subset according to a mode number and two counts, while the disable methods turn off
 * all buttons or just the two master buttons. handleEvent lets only action events through, so
 * button presses reach action handling here or in a containing component.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;

public class ToolsPanel extends Panel
{
	public ToolsPanel()
	{
		// TOOLS
		// A. JOIN SESSION
		button_joinses.setForeground(Color.black);
		button_joinses.setBackground(Color.white);
		button_joinses.disable();
		// Columns start at x 0 and 115, rows at y 0, 31 and 62; each button is 110 by 28.
		button_joinses.reshape(0,0,110,28);
		button_joinses.setFont(new Font("Dialog", Font.BOLD, 12));
		add(button_joinses);
		// B. CLOSE LOCAL APPLICATION
		button_closeapp = new MyButton("Local close");
		button_closeapp.setForeground(Color.black);
		button_closeapp.setBackground(Color.white);
		button_closeapp.disable();
		button_closeapp.reshape(115,0,110,28);
		button_closeapp.setFont(new Font("Dialog", Font.BOLD, 12));
		add(button_closeapp);
		// C. OPEN REMOTE APPLICATION
		button_remoteopen = new MyButton("Remote open");
		button_remoteopen.setForeground(Color.black);
		button_remoteopen.setBackground(Color.white);
		button_remoteopen.disable();
		button_remoteopen.reshape(0,31,110,28);
		button_remoteopen.setFont(new Font("Dialog", Font.BOLD, 12));
		add(button_remoteopen);
		// D. CLOSE REMOTE APPLICATION
		button_closeremote = new MyButton("Remote close");
		button_closeremote.setForeground(Color.black);
		button_closeremote.setBackground(Color.white);
		button_closeremote.disable();
		button_closeremote.reshape(115,31,110,28);
		button_closeremote.setFont(new Font("Dialog", Font.BOLD, 12));
		add(button_closeremote);
		// E. BECOME MASTER
		button_becomemas = new MyButton("Become master");
		button_becomemas.setForeground(Color.black);
		button_becomemas.setBackground(Color.white);
		button_becomemas.disable();
		button_becomemas.reshape(0,62,110,28);
		button_becomemas.setFont(new Font("Dialog", Font.BOLD, 12));
		add(button_becomemas);
		// F. GRANT AS MASTER
		button_grantmas = new MyButton("Grant master");
		button_grantmas.setForeground(Color.black);
		button_grantmas.setBackground(Color.white);
		button_grantmas.disable();
		button_grantmas.reshape(115,62,110,28);
		button_grantmas.setFont(new Font("Dialog", Font.BOLD, 12));
		add(button_grantmas);
	}

	//------------ TOOLS: BUTTONS -----------------------
	MyButton button_joinses = new MyButton("Join session");
	MyButton button_becomemas,button_grantmas;
	MyButton button_closeapp, button_remoteopen, button_closeremote;

	public void disableAllButtons()
	{
		button_joinses.disable();
		button_remoteopen.disable();
		button_becomemas.disable();
		button_grantmas.disable();
		button_closeapp.disable();
		button_closeremote.disable();
	}

	public void disableFloorButtons()
	{
		button_becomemas.disable();
		button_grantmas.disable();
	}

	public void setToolsButtons( int mode, int number_of_parts, int number_of_users )
	{
		// Modes 0, 1, 2, 4 and 5 set every button; any other mode, 3 included, leaves the buttons
		// as they were.
		switch (mode)
		{
			case 0 :
				button_joinses.enable();
				button_remoteopen.disable();
				button_becomemas.disable();
				button_grantmas.disable();
				button_closeapp.disable();
				button_closeremote.disable();
				break;
			case 1 :
				button_joinses.disable();
				// Remote open and grant master are enabled only when their count equals exactly
				// 20; any other count disables them.
				if( number_of_users == 20 )
					button_remoteopen.enable();
				else
					button_remoteopen.disable();
				button_becomemas.disable();
				if( number_of_parts == 20 )
					button_grantmas.enable();
				else
					button_grantmas.disable();
				button_closeapp.enable();
				button_closeremote.disable();
				break;
			case 2 :
				button_joinses.disable();
				button_remoteopen.disable();
				button_becomemas.enable();
				button_grantmas.disable();
				button_closeapp.enable();
				button_closeremote.disable();
				break;
			// Same as mode 1, except that remote close also follows the number_of_parts test.
			case 4 :
				button_joinses.disable();
				if( number_of_users == 20 )
					button_remoteopen.enable();
				else
					button_remoteopen.disable();
				button_becomemas.disable();
				if( number_of_parts == 20 )
					button_grantmas.enable();
				else
					button_grantmas.disable();
				button_closeapp.enable();
				if( number_of_parts == 20 )
					button_closeremote.enable();
				else
					button_closeremote.disable();
				break;
			// Identical to mode 2: become master and local close enabled, everything else
			// disabled.
			case 5 :
				button_joinses.disable();
				button_remoteopen.disable();
				button_becomemas.enable();
				button_grantmas.disable();
				button_closeapp.enable();
				button_closeremote.disable();
				break;
			default :
				break;
		}
	}

    //-------------------------------------------------------------
    // Pass on only action events; discard all others
    //-------------------------------------------------------------
    public boolean handleEvent(Event event)
    {
		// Returning true marks other events as handled, so they are not passed to the parent;
		// action events take the default path, which calls action and passes them up if unhandled.
		if (event.id == Event.ACTION_EVENT)
			return super.handleEvent(event);
		else
			return true;
	}

}

/*
 * Window that shows the text lines passed to add, with a Clear button that empties it and a Close
 * button that, like closing the window, tells the ControlApplication and hides the frame.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

public class TangoConsole extends Frame
{
	TextArea data;
	int fr_x = 450;
	int fr_y = 500;

	ControlApplication capp;

	public TangoConsole(ControlApplication _capp)
	{
		super("TANGO CONSOLE");
		capp = _capp;
		create_console();
	}

	public void create_console()
	{
		int but_y = 30;
		this.setLayout(null);

		// TEXTAREA
		data = new TextArea();
		data.setEditable(false);
		// Read-only, so no input method: one would listen to the window, and the window's own events,
		// its close among them, would then no longer reach handleEvent.
		data.enableInputMethods(false);
		data.setFont(new Font("Courier", Font.PLAIN, 13));
		// Sizes derive from fr_x, fr_y and but_y: the text area is 444 by 415 at (5, 50), and both
		// buttons sit at y 465, 29 high, just under it.
		data.reshape(5, 50, fr_x - 6, fr_y - but_y - 55);
		add(data);

		// CLEAR BUTTON
		MyButton clear = new MyButton("Clear");
		clear.setFont(new Font("Courier", Font.BOLD, 12));
		clear.reshape(fr_x - 60, fr_y - but_y - 5, 50, but_y - 1);
		add(clear);

		// CLOSE BUTTON
		MyButton close = new MyButton("Close");
		close.setFont(new Font("Courier", Font.BOLD, 12));
		close.reshape(10, fr_y - but_y - 5, 50, but_y - 1);
		add(close);

		resize(fr_x, fr_y);
		move(600, 100);
	}

	public void add(String str)
	{
		data.appendText(str);
		data.appendText("\n");
		Event evt = new Event(data, Event.SCROLL_PAGE_DOWN, null);
	}

	public boolean handleEvent(Event evt)
	{
		// Only window close is sent to action, where the WINDOW_DESTROY branch handles it; other
		// events take the default path, which delivers button presses to action as well.
		return evt.id == Event.WINDOW_DESTROY ? action(evt, evt.arg) : super.handleEvent(evt);
	}

	public boolean action(Event evt, Object arg)
	{
		if (evt.target instanceof Button)
		{
			String str = (String) arg;
			if (str.equals("Clear"))
				data.setText("");
			if (str.equals("Close"))
			{
				capp.handleTCclosed();
				// hide keeps the frame and its text, so it can be shown again.
				hide();
			}
			return true;
		}
		else if (evt.id == Event.WINDOW_DESTROY)
		{
			capp.handleTCclosed();
			hide();
			return true;
		}
		return false;
	}

}

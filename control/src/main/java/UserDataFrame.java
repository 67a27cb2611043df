/*
 * Information window for one user: it shows name and host, login time, time since login and a list
 * of session names, and offers OK, hail and ping buttons. A ping goes through the
 * CollaborationToolsPanel and starts a TimeOut; whichever comes first, pingOK from the answer or
 * pingNotOK from the timer, sets the result, and ping_finished makes the later call do nothing.
 * ping_finished also blocks a second ping while one is pending.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.util.Date;
import java.util.Vector;

import symantec.itools.awt.Label3D;

class UserDataFrame extends Frame
{
	Label3D label_ping;
	CollaborationToolsPanel ctp;
	String user;
	/**
	 * True when no ping from this frame is pending.
	 */
	boolean ping_finished = true;
	TimeOut to;

	public UserDataFrame(String name, String host, Date login_date, Vector sessions,
							CollaborationToolsPanel _ctp)
	{
		super("INFORMATION ABOUT A TANGO USER");
		ctp = _ctp;
		user = new String(name);
		this.setLayout(null);
		// line 1 - user
		Label3D label_title = new Label3D();
		label_title.reshape(5, 55, 390, 30);
		label_title.setFont(new Font("Dialog", Font.BOLD, 13));
		label_title.setBackground(new Color(0xC0C0C0));
		add(label_title);
		label_title.setBorderIndent(2);
		label_title.setText("USER: "+name+"  AT HOST: "+host);
		// line 2 - login time
		Label3D label_login_time = new Label3D();
		label_login_time.reshape(5, 95, 390, 30);
		label_login_time.setFont(new Font("Dialog", Font.BOLD, 13));
		label_login_time.setBackground(new Color(0xC0C0C0));
		add(label_login_time);
		label_login_time.setBorderIndent(2);
		// Keeps the Date text up to two characters past its last colon, dropping whatever the
		// default format puts after the seconds.
		label_login_time.setText("LOGGED ON AT: "+login_date.toString().substring(0, login_date.toString().lastIndexOf(':') + 3));
		// line 3 - connection time
		Label3D label_presence_time = new Label3D();
		label_presence_time.reshape(5, 135, 390, 30);
		label_presence_time.setFont(new Font("Dialog", Font.BOLD, 13));
		label_presence_time.setBackground(new Color(0xC0C0C0));
		add(label_presence_time);
		label_presence_time.setBorderIndent(2);
		// Whole minutes since login, split into hours and minutes: 135 minutes shows as 2 hours 15
		// minutes.
		long time = (new Date().getTime()-login_date.getTime())/60000;
		long hours = time/60;
		long minutes = time - 60*hours;
		label_presence_time.setText("TOTAL WORKING TIME: "+hours+" hours "+minutes+" minutes");
		// OK button
		MyButton but1 = new MyButton("OK");
		but1.reshape(5, 185, 100, 35);
		add(but1);
		// HAIL USER button
		MyButton but2 = new MyButton("HAIL USER");
		but2.reshape(120, 185, 100, 35);
		add(but2);
		// PING USER button
		MyButton but3 = new MyButton("PING USER");
		but3.reshape(235, 185, 100, 35);
		add(but3);
		// PING ANSWER label
		label_ping = new Label3D();
		label_ping.reshape(340, 185, 200, 35);
		label_ping.setFont(new Font("Dialog", Font.BOLD, 14));
		label_ping.setBackground(new Color(0xC0C0C0));
		add(label_ping);
		label_ping.setBorderIndent(2);
		label_ping.setText("");
		// LIST OF ACTIVE SESSIONS
		List list_app = new List();
		list_app.reshape(405, 75, 135, 100);
		list_app.setBackground(Color.white);
		list_app.setForeground(Color.black);
		list_app.setMultipleSelections(false);
		list_app.setFont(new Font("Dialog", Font.PLAIN, 12));
		add(list_app);
		// List title
		Label3D label_sessions = new Label3D();
		label_sessions.reshape(405, 55, 135, 20);
		label_sessions.setFont(new Font("Dialog", Font.PLAIN, 10));
		label_sessions.setBackground(new Color(0xC0C0C0));
		add(label_sessions);
		label_sessions.setBorderIndent(2);
		// Each element of sessions is cast to String, so the caller must pass session names.
		if (!sessions.isEmpty())
		{
			label_sessions.setText("ACTIVE SESSIONS");
			int size = sessions.size();
			int n=0;
			while (n < size)
				list_app.addItem((String)sessions.elementAt(n++));
		}
		else
			label_sessions.setText("NO ACTIVE SESSIONS");
		resize(550, 250);
		show();
		move(300, 300);
	}

	public void pingOK()
	{
		if (!ping_finished)
		{
			ping_finished = true;
			if (to != null)
			{
				// Stopping the timer keeps it from calling pingNotOK later.
				to.stop();
				to = null;
			}
			label_ping.setText("User alive!!!");
		}
	}

	public void pingNotOK()
	{
		if (!ping_finished)
		{
			ping_finished = true;
			// Hands the ping back to ctp, as the OK button does.
			ctp.releasePing();
			label_ping.setText("User not responding!!!");
		}
	}

	public boolean handleEvent(Event event)
	{
		if (event.target instanceof Button)
		{
			String str = (String)event.arg;
			if (str != null)
			{
				if (str.equals("OK"))
				{
					// Stops the timer and releases the ping in ctp before the frame goes away.
					if (to != null)
						to.stop();
					ctp.releasePing();
					dispose();
				}
				if (str.equals("HAIL USER"))
					ctp.hail(user);
				if (str.equals("PING USER"))
					if (ping_finished)
					{
						ping_finished = false;
						// Pinging the local user succeeds at once, without a timer or a call to
						// ctp.
						if (user.equals(ctp.user_name))
							pingOK();
						else
							if (ctp.ping(this, user))
							{
								to = new TimeOut(this);
								label_ping.setText("Pinging... please wait");
							}
							else
							{
								ping_finished = true;
								label_ping.setText("Ping already in use!!!");
							}
					}
				// Any button with a label counts as handled, even if it matched none of the three.
				return true;
			}
		}
		if (event.id == Event.WINDOW_DESTROY)
		{
			dispose();
			return true;
		}
		return false;
	}
}

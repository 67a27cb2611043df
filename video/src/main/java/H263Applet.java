/*
 * Shares H.263 video playback among Tango session members through an applet UI made of a URL field
 * and a Browse button. The master picks the video URL and broadcasts play, stop, rewind and seek
 * commands. Slaves announce themselves with JOINED and follow what they receive. Every message is
 * a byte array whose first byte is the command code, followed by an optional payload. start reads
 * video.cfg for the default URL, site map and navigator icons. urlEntered rebuilds the H263Player
 * for each new URL.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import webwisdom.tango.TAgent;
import webwisdom.tango.TControlListener;
import webwisdom.tango.TDataListener;
import webwisdom.tango.TLAgentApplet;
import webwisdom.tango.TangoException;

public class H263Applet extends Applet 	implements
					Tango,
					Navigable,
					TDataListener,
					TControlListener,
					ActionListener

{
	private H263Player frame;
	private TextField textField;
	private Button buttonBrowse;
	private String videoName;
	private String audioName;
	private Navigator nav;
	private URL siteMap;
	private Image doc, dir, open;
	/**
	 * master and address are read by receive on agent callbacks. address is set once this instance
	 * has loaded a URL, and it decides whether ADDRESS replies are sent or accepted.
	 */
	private boolean master = true;
	private boolean address = false;
	private TAgent agent;

	public void init()
	{
		System.out.println("TangoVideo " + new String("01.01.0028"));

		setLayout(new GridLayout(2, 1));
		addNotify();

		textField = new TextField();
		add(textField);

		buttonBrowse = new Button("Browse >>");
		buttonBrowse.setActionCommand("browse");
		add(buttonBrowse);
		
		textField.addActionListener(this);
		buttonBrowse.addActionListener(this);

		try
		{
			// If the agent cannot be created, agent stays null, the applet runs standalone as
			// master, and every send below is skipped.
			agent = new TAgent(new TLAgentApplet(this));
		}
		catch (TangoException e)
		{
			System.err.println("H263Applet.init() exception. " + e.getMessage());
		}
		
		if (agent != null)
		{
			agent.addTControlListener(this);
			agent.addTDataListener(this);
		}
	}

	public void start()
	{
		if (agent != null)
		{
			if (agent.isMaster())
			{
				master = true;
				address = false;
				System.out.println("I am MASTER");
			}
			else
			{
				master = false;
				address = false;
				// A slave cannot browse, and it announces itself so the master can reply with the
				// current address and, if needed, a PLAY.
				buttonBrowse.setEnabled(false);
				
				byte[] buffer = new byte[1];
				buffer[0] = (byte)JOINED;
				agent.send(buffer); // JOINED
			}
		}
		
		InputStream in = null;
		BufferedReader cfgReader = null;

		try
		{
			URL url = new URL(getDocumentBase(), "video.cfg");
			in = url.openStream();
			cfgReader = new BufferedReader(new InputStreamReader(in));
		}
		catch (Exception e)
		{
			new MessageBox(frame, "ERROR !!", "Cannot open configuration file.").show();
			e.printStackTrace(System.err);
		}

		// Read the settings from the configuration file.
		String line;
		
		try
		{
			while ((line = cfgReader.readLine()) != null)
			{
				// Each line is "name value", split at the first space; a line without one is skipped.
				// Example: "siteMap  map.txt" gives var "siteMap" and value "map.txt".
				if (line.trim().indexOf(' ') < 0)
					continue;
				String var = line.trim().substring(0, line.trim().indexOf(' ')).trim();
				String value = line.trim().substring(line.trim().indexOf(' ')).trim();

				if (var.compareTo("defaultURL") == 0)
				{
					System.out.println("Default URL: " + value);
					// Only the master loads the default URL, which makes urlEntered broadcast it
					// as NEWADDRESS; slaves wait for the master's ADDRESS instead.
					if (value.compareTo("none") != 0)
					{
						if (master)
						{
							textField.setText(value);
							urlEntered();
						}
					}
				}
				else if (var.compareTo("siteMap") == 0)
				{
					System.out.println("Site Map: " + value);
					try
					{
						// Relative entries resolve against the page's document base, the same way
						// video.cfg itself was located.
						siteMap = new URL(getDocumentBase(), value);
					}
					catch (Exception e)
					{
						e.printStackTrace(System.err);
					}
				}
				else if (var.compareTo("doc") == 0)
				{
					System.out.println("Document Image: " + value);
					doc = getImage(getDocumentBase(), value);
				}
				else if (var.compareTo("open") == 0)
				{
					System.out.println("Open Directory Image: " + value);
					open = getImage(getDocumentBase(), value);
				}
				else if (var.compareTo("dir") == 0)
				{
					System.out.println("Directory Image: " + value);
					dir = getImage(getDocumentBase(), value);
				}
			}
		}
		catch (Exception e)
		{
		
			e.printStackTrace(System.err);
		}
	
		try
		{
			cfgReader.close();

		}
		catch (Exception e)
		{

			e.printStackTrace(System.err);
		}
	}

	public void stop()
	{
		if (frame != null)
		{
			frame.setVisible(false);
		}
		if (nav != null)
		{
			nav.setVisible(false);
		}
	}

	public void destroy()
	{
		if (frame != null)
			frame.exit();

		if (agent != null)
			agent.exit();
	}

	void urlEntered()
	{
		// Marking the address as known makes later ADDRESS messages be ignored and lets a master
		// answer JOINED.
		address = true;
		
		if (master)
		{
			String url = textField.getText();
			
			System.out.println("sending new address to slaves...");
			
			// The message is the command byte followed by the URL bytes in the platform charset,
			// for example "a.263" gives a 6-byte message.
			byte[] buffer = new byte[url.getBytes().length + 1];
			buffer[0] = (byte)NEWADDRESS;
			byte[] temp = url.getBytes();
			System.arraycopy(temp, 0, buffer, 1, temp.length);
			
			if (agent != null)
				agent.send(buffer); // NEW ADDRESS
		}
		
		// Both names are always re-derived from the text field, so callers set the field first;
		// "clip.263" gives audio "clip.263.aud".
		videoName = textField.getText();
		audioName = videoName + ".aud";

		System.out.println("Video: " + videoName);
		System.out.println("Audio: " + audioName);

		// The old player is stopped and exited before a fresh 176x144 one is built for the new
		// URL.
		if (frame != null)
		{
			frame.Stop();
			frame.exit();
			frame = null;
		}
		
		frame = new H263Player("H.263 Player", 176, 144, videoName, audioName, this);
		frame.setVisible(true);
		frame.setSize(176, 144);
	}

	public void putNewURL(URL url)
	{
		textField.setText(url.toString());
		// Expects nav to have been created by the Browse action before a URL is picked.
		nav.setVisible(false);
		urlEntered();
	}

	public URL getSiteMap()	{ return siteMap; }
	public Image getDocImage() { return doc; }
	public Image getDirImage() { return dir; }
	public Image getOpenImage() { return open; }

	/**
	 * Play, Stop and Rewind only broadcast the one-byte command when this instance is master, and
	 * otherwise do nothing; each returns OK.
	 */
	public int Play()
	{
		if (master)
		{
			byte[] buffer = new byte[1];
			buffer[0] = (byte)PLAY;
			if (agent != null)
			{
				agent.send(buffer); // PLAY
			}
		}
		return OK;
	}

	public int Stop()
	{
		if (master)
		{
			byte[] buffer = new byte[1];
			buffer[0] = (byte)STOP;
			if (agent != null)
			{
				agent.send(buffer); // STOP
			}
		}
		return OK;
	}
	
	public int Rewind()
	{
		if (master)
		{
			byte[] buffer = new byte[1];
			buffer[0] = (byte)REWIND;
			if (agent != null)
			{
				agent.send(buffer); // REWIND
			}
		}
		return OK;
	}

	public int Seek(long pos)
	{
		System.out.println("Seek( " + pos + " )");
		
		if (master)
		{
			ByteArrayOutputStream obs = new ByteArrayOutputStream(10);
			DataOutputStream dos = new DataOutputStream(obs);
			
			try
			{
				dos.writeLong(pos);
				dos.flush();
			}
			catch (Exception e)
			{
				System.err.println("ERROR in H263Applet.Seek( " + pos + " )");
				e.printStackTrace(System.err);
				return Tango.ERROR;
			}

			byte[] temp = obs.toByteArray();
			// The payload is the 8-byte big-endian long written by writeLong, so Seek(1000) sends
			// 9 bytes with 0x03 and 0xE8 last.
			byte[] buffer = new byte[dos.size() + 1];
			buffer[0] = (byte)SEEK;
			System.arraycopy(temp, 0, buffer, 1, temp.length);

			if (agent != null)
			{
				agent.send(buffer); // SEEK
			}
		}
		
		return OK;
	}

	public boolean isMaster()
	{
		return master;
	}

	public boolean isAudioAvailable()
	{
		boolean audioAvail = true;
		
		// Check to see if the audio is available.

		if (agent != null)
		{
			audioAvail = agent.isAudioAvailable();
			
			// When the agent reports audio, the call blocks the caller for three seconds before
			// returning true; without an agent it returns true at once.
			if (audioAvail)
			{
				try
				{
					System.out.println("waiting...");
					Thread.sleep(3000);
				}
				catch (Exception e)
				{
				
				}
			}
		}
		
		return audioAvail;
	}

	// TControlListener Interface.

	public void masterChanged(boolean master, String masterName)
	{
		if (master)
		{
			System.out.println("I am MASTER");
			this.master = true;
			// Browsing follows master status, and the player is told so its controls can match.
			buttonBrowse.setEnabled(true);
			
			if (frame != null)
				frame.setMaster(true);
		}
		else
		{
			System.out.println(masterName + " is MASTER");
			this.master = false;
			buttonBrowse.setEnabled(false);
			if (frame != null)
				frame.setMaster(false);
		}
	}

	public void participantJoined(String participantName)
	{
	
	}
	
	public void participantLeft(String participantName)
	{
	
	}
	
	public void audioRequested(boolean audioAvailable)
	{
	
	}
		
	// TDataListener Interface.
	
	public void receive(byte[] data)
	{
		if (data == null || data.length == 0)
			return;

		switch (data[0])
		{
			case PLAY:
				System.out.println("PLAY command received.");
				if (frame != null)
					frame.Play();
				break;

			case STOP:
				System.out.println("STOP command received.");
				if (frame != null)
					frame.Stop();
				break;

			case REWIND:
				System.out.println("REWIND command received.");
				if (frame != null)
					frame.Rewind();
				break;
				
			case JOINED:
				System.out.println("JOINED message received.");
				// Only the master replies to a newcomer: first with the current URL, if one is
				// set, then with PLAY when the player reports status 2.
				if (master)
				{
					if (address)
					{
						byte[] buffer = new byte[videoName.getBytes().length + 1];
						buffer[0] = (byte)ADDRESS;
						byte[] temp = videoName.getBytes();
						System.arraycopy(temp, 0, buffer, 1, temp.length);
						
						if (agent != null)
							agent.send(buffer); // ADDRESS
					}

					if (frame != null)
					{
						if (frame.queryStatus() == 2)
						{

							byte[] buffer = new byte[1];
							buffer[0] = (byte)PLAY;
							if (agent != null)
							{
								agent.send(buffer); // PLAY
							}	
						}
					}
				}
				break;
				
			case ADDRESS:
				System.out.println("ADDRESS message received.");
				if (!address)
				{
					// A message shorter than 3 bytes, such as the code plus one byte, is treated
					// as having no address and clears the names.
					if (data.length < 3) // no usable address
					{
						videoName = "";
						audioName = "";
						
						textField.setText("No URL");
						return;
					}
					byte[] temp = new byte[data.length - 1];
					System.arraycopy(data, 1, temp, 0, data.length - 1);
					// audioName is not set here because urlEntered rebuilds both names from the
					// text field.
					videoName = new String(temp);
				
					textField.setText(videoName);
					urlEntered();
				}
				break;
				
			case NEWADDRESS:
				System.out.println("NEWADDRESS message received.");

				// Get the new URL.

				byte[] temp2 = new byte[data.length - 1];
				System.arraycopy(data, 1, temp2, 0, data.length - 1);
				videoName = new String(temp2);
				audioName = videoName + ".aud";
				
				textField.setText(videoName);
				urlEntered();
				break;
				
			case SEEK:
				System.out.println("SEEK command received.");

				// Skip the command byte before reading the position.
				ByteArrayInputStream ibs = new ByteArrayInputStream(data, 1, data.length - 1);
				DataInputStream dis = new DataInputStream(ibs);

				long seekPosition;

				try
				{
					// A payload shorter than 8 bytes makes readLong throw, and the message is
					// dropped.
					seekPosition = dis.readLong();
				}
				catch (Exception e)
				{
					System.err.println("ERROR in H263Applet.receive()");
					e.printStackTrace(System.err);
					return;
				}

				if (frame != null)
					frame.Seek(seekPosition);
				break;

			default:
				break;
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().compareTo("browse") == 0)
		{
			// The navigator is built once on first Browse and then reused; any other action, such
			// as Enter in the field, loads the typed URL.
			if (nav == null)
			{
				showStatus("Loading...");
				nav = new Navigator(this);
				nav.pack();
			}
			
			nav.setVisible(true);
		}
		else
		{
			urlEntered();
		}
	}
}

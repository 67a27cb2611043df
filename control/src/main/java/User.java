import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/*
* User class is a container for a basic datum about a collaborative
* session user
*/

public class User
{
	private String username; // user name
	private String host; // user host
	private int UID;          // user ID
	private Date login_time;       // login time
	private String image_url;      // image URL
	private int CAversion;        // Control Application Version
	public Vector AT;      // list of supported Application Types
	/**
	 * Stays true until the first addApp. While it is true, appAvailable reports every type as
	 * available.
	 */
	private boolean empty = true;
	private String ip_address;		// IP address of participant

	/*
	* Creates a new User with specified username, hostname, UID,
	* login time, image URL and IP address
	*/
 	public User(String _username, String _host, int _UID, Date d, String im, String ipadd)
 	{
 		username = _username;
 		host = _host;
 		UID= _UID;
 		login_time = d;
 		image_url = im;
 		AT = new Vector();
 		ip_address = ipadd;
 	}

	public String getUsername()
	{
		return username;
	}
	public String getHost()
	{
		return host;
	}
	public String getIPAddress()
	{
		return ip_address;
	}
	public void convertIPAddress(ByteArrayOutputStream bos)
	{
		StringTokenizer st = new StringTokenizer(ip_address, ".");
		int num = st.countTokens();
		int tk;
		for (int n=0; n<num; n++)
		{
			tk = Integer.valueOf(st.nextToken()).intValue();
			bos.write((byte)tk);
		}
	}
	public void writeUID(OutputStream os)
	{
		try
		{
			DataOutputStream dos = new DataOutputStream(os);
			// Four bytes, high byte first. Write errors are swallowed.
			dos.writeInt(UID);
		}
		catch (Exception e)
		{
		}
	}
	public void writeUsername(OutputStream os)
	{
		// The length goes out as a single byte. The name follows, with each char cut to its low 8
		// bits.
		int l = username.length();
		byte[] t = new byte[l];
		username.getBytes(0, l, t, 0);
		try
		{
			os.write((byte)l);
			os.write(t);
		}
		catch (Exception e)
		{
		}
	}
	public int getUID()
	{
		return UID;
	}
	public int getCAVersion()
	{
		return CAversion;
	}
	public Date getLoginDate()
	{
		return login_time;
	}
	public String getImageURL()
	{
		return image_url;
	}

	public void setUsername(String _username)
	{
		username = _username;
	}
	public void setHost(String _host)
	{
		host = _host;
	}
	public void setUID(int _UID)
	{
		UID = _UID;
	}
	public void setCAVersion(int _CAversion)
	{
		CAversion = _CAversion;
	}
	public void setImageURL(String _im)
	{
		image_url = _im;
	}
	public void addApp(int ATnum)
	{
		AT.addElement(new Integer(ATnum));
		if (empty) empty = false;
	}

	public boolean appAvailable(int ATnum)
	{
		if (!empty)
		{
			int i = 0;
			boolean found = false;
			while ((i < AT.size()) && !found)
				if (((Integer)AT.elementAt(i++)).intValue() == ATnum)
					found = true;
			return found;
		}
		else
		   return true;
	}

}

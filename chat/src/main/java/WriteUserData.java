import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/* This class saves all user data into a file (the passwords as ChatServer's salted hashes)
  */
class WriteUserData
  {
    private DataOutputStream output;
	private Hashtable users;
	
	//create a new writer for the given user map
	public WriteUserData(Hashtable map)
	  {
		users = map;
		try {
              output = new DataOutputStream(new FileOutputStream("client.dat"));
            } catch (IOException e) {
              System.err.println("Cannot write client.dat: " + e.getMessage());
            }
	  }
	
	//if the file could not be opened, output is null and nothing is written
	public void write()
	  {
		if(output == null)
		    return;
		int userNumber = users.size();
		String[] user = new String[userNumber]; 
		String[] pass = new String[userNumber];
		Enumeration values;
		Enumeration keys;
		int i = 0;
		
		//first get all names and passwords
		values = users.elements();
		while(values.hasMoreElements())
		    pass[i++] = (String)values.nextElement();
		i = 0;
		keys = users.keys();
		while(keys.hasMoreElements())
		    user[i++] = (String)keys.nextElement();
		
		//write them to a file then
		try
		  {
			for(i = 0; i < userNumber; i++)
			  {
				output.writeUTF(user[i]);
				output.writeUTF(pass[i]);
			  }
		  } catch (IOException e) {
			System.err.println("Cannot write client.dat: " + e.getMessage());
		  }
		outputClose();
	  }
	
	private void outputClose()
	  {
		try
		  {
			output.close();
		  } catch (IOException e) {}
	  }
  }

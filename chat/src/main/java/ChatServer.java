import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

//this class creates the server and controls all the activities 
//in the server class
public class ChatServer
{
    private ServerSocket server;
    private Hashtable usersTable;
    private Client[] userList;
    private ConnectionListener receipter;
    private int counter;
    private boolean done;
  
    //the constructor
    public ChatServer() 
    {
        //create a server socket , and let the creatation out of
        //all the objects' initialization
        try {
            server = new ServerSocket(6666);
        }
        catch (IOException e) {
            System.exit(1);
        }
     
        counter = 0;
        done = false;     
        usersTable = new Hashtable();
        new ReadUserData(usersTable).read();
        userList = new Client[ 100 ];  
        receipter = new ConnectionListener(this, server);
    }
  
    //run the receipter
    public void execute()
    {
        receipter.start();
    }

  
    //to process the client verification event
    //since it involves I/O and network transfer, 
    //create another thread for it
    public void initializeUser( Socket socket )
    {
        UserVerificationer uv = new UserVerificationer( this, socket );
        uv.start();
    }
  
    //to check if the user exists
    public synchronized boolean isGoodNew(String userName, String password)
    {
        if( usersTable.containsKey( userName ) )
        {
            notify();
            return false;
        } 
                
        //keep only a salted hash of the password, in memory and in client.dat
        byte[] salt = new byte[ 16 ];
        new SecureRandom().nextBytes( salt );
        usersTable.put( userName, hash( password, Base64.getEncoder().encodeToString( salt ) ) );
        this.saveUserData();
        notify();
        return true;
    
    }   
  
    //to check if the User exists
    public synchronized int isGoodOld(String userName, String password)
    {
        boolean exist  = false;

        for (int i = 0; i < counter; i++)
        {
            if( userName.equals( userList[i].getUserName() ) )
            {
                exist = true;
                break;
            }
        }
        if( exist ) 
        {
            notify();
            return 2; //means the account exists in active list
        }
        else if( usersTable.containsKey(userName ) )
        {
        String stored = (String)usersTable.get( userName );
        if( MessageDigest.isEqual( stored.getBytes(), hash( password, stored.split( ":" )[0] ).getBytes() ) )
        {
            notify();
            return 0; //ok to login
        }
        else 
        {
            notify(); 
            return -1; //password is not correct
        } 
    }
    else 
    {
        notify(); 
        return 1; //userName not found
    }   
  }
  
  
  //to add a new user in the list
  public synchronized void userJoin(Socket socket, String userName)
  {
  	if( counter >= userList.length )
  	{
  		Client[] larger = new Client[ userList.length * 2 ];
  		System.arraycopy( userList, 0, larger, 0, counter );
  		userList = larger;
  	}
  	userList[counter] = new Client( this, socket, userName );
  	userList[counter].start();
  	counter++;
	this.broadcastIDs( userName, 1 );
	notify();
  }
	 
  //to remove a user
  public synchronized void userRemove( String userName )
  {
  	int i = 0;
  	for(i = 0; i < counter; i++)
  		if( userList[i] == null ) 
  			continue;
  		else if( userName.equals( userList[i].getUserName() ) )
  			break;

  	if( i < counter )
  	{
  		counter--;
 		if( i < counter )
  			userList[i] = userList[counter];
  		userList[counter] = null;
		this.broadcastIDs(userName, 0);
		if( counter == 0)
		{
			done = true;
			receipter.setDone( done );
			this.saveUserData();
		}
  	}
	notify();
  }
  
  public synchronized void userDelete( String userName ) {
	usersTable.remove( userName );
	this.saveUserData();
  	int i = 0;
  	for(i = 0; i < counter; i++)
  		if( userName.equals( userList[i].getUserName() ) )
  			break;
  	if( i < counter )
  	{
  		counter--;
 		if( i < counter )
  			userList[i] = userList[counter];
  		userList[counter] = null;
		this.broadcastIDs(userName, 0);
		if( counter == 0)
		{
			done = true;
			receipter.setDone( done );
			this.saveUserData();
		}
  	}
	notify();
  }
  
  //to send message out to all users except the one who wants to send message
  public synchronized void broadcastMsg(String userName, String message ) {
  	String mode = new String( new StringBuffer( "message|" ).append( userName ).toString() );
  	String msg = new String( new StringBuffer( userName ).append(": ").append( message ).toString() );
	
  	//from the last: a failed send moves the last user into the failed one's place
  	int i = 0;
  	for(i = counter - 1; i >= 0; i--)
  		if( !userName.equals( userList[i].getUserName() ) )
  			userList[i].send( mode, msg );

	notify();
  }
  
  //to send userIDs to all the users
  public void broadcastIDs(String name, int flag) {
	String mode = new String( new StringBuffer( "userID|" ).append( name ).append( "|" ).toString() );
	String userIDs = new String( "" );
	if( flag == 1 )
		mode = new StringBuffer( mode ).append( "logged in" ).toString();
	else
		mode = new StringBuffer( mode ).append( "logged off" ).toString();
		  
  	int i = 0;
  	for(i = 0; i < counter; i++)
	    userIDs = new StringBuffer( userIDs ).append( userList[i].getUserName() ).append("|").toString();
		
    for(i = counter - 1; i >= 0; i--)
			userList[i].send( mode, userIDs );

  }
  
  private void saveUserData()
  {
      new WriteUserData(usersTable).write();
  }

  //the stored form of a password: the salt, ":" and the PBKDF2 hash of the password with that salt
  private static String hash( String password, String salt )
  {
      try {
          PBEKeySpec spec = new PBEKeySpec( password.toCharArray(), salt.getBytes(), 10000, 256 );
          byte[] key = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA256" ).generateSecret( spec ).getEncoded();
          return salt + ":" + Base64.getEncoder().encodeToString( key );
      }
      catch (GeneralSecurityException e) {
          throw new IllegalStateException( e ); //every Java platform has PBKDF2WithHmacSHA256
      }
  }
  
  //to kill the server 
  protected void kill(){
     this.saveUserData();
	 
	 for(int i = 0; i< counter; i++) {
		if( userList[i] != null )
		  userList[i].stop();
	 }

	 if( receipter != null )
		receipter.stop();
		
     System.exit(0);
  }
	    
  protected void finalize() {
  	this.kill();
  }

  //entry point
  public static void main(String args[])
  {
      ChatServer s = new ChatServer();
      s.execute();
  }
}

/*
 * Serves one connected chat user on the server side. The constructor wraps the socket's streams,
 * run polls them on this thread and hands each incoming message to the owning ChatServer, and send
 * writes replies. Every frame is two writeUTF strings, header first and then body. The done flag
 * is shared by run, send and kill; setting it ends the receive loop, and after an I/O failure
 * outside the constructor the server is asked to drop the user through userRemove.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

class Client extends Thread
{
	private Socket socket;		// 本地socket
	private ChatServer server;	// 父親server
	private DataInputStream input;	//socket的inputstream
	private DataOutputStream output;	//socket的outputstream
	private boolean done;
	private String userID;


	public Client( ChatServer p_server, Socket socketIn,String user )
    {
        //連結產生client物件
		server = p_server;
		socket = socketIn;
		userID = user;
		done = false;
        try
        {
			// If either stream cannot be opened, done is set, so run skips its loop and only
			// closes the socket.
			input = new DataInputStream( socket.getInputStream() );
			output = new DataOutputStream( socket.getOutputStream() );
        }
        catch( IOException p_exp )
        {
		    done = true;
        }
    }

	// 對此客戶者發出訊息
	public void send( String header, String msg )
	{
  		// A failed write marks this client finished and asks the server to remove it by user ID.
  		try
		{
			output.writeUTF( header );
			output.writeUTF( msg );
 		}
		catch( IOException p_exp )
		{
            done = true;
            server.userRemove(userID);
 		}
	}

	// 傳回此客戶者的名字
	public String getUserName()
	{
  		return userID;
	}

	// 接收此使用者傳送的訊息
	// when receiving, use broadcastMsg to broadcast to all users
	public void run()
 	{
  		try
		{
			while( !done )
 			{
   				// Polls every 300 ms and reads only when bytes are available, so readUTF waits
   				// only once a frame has started arriving.
   				Thread.sleep(300);
				if ((input.available() > 0))
				{
					String head = input.readUTF();
					// A "message" header is followed by a body that is broadcast under this user's
					// ID; "delete" goes to userDelete, and any other header ends the session
					// through userRemove.
					if( head.equals("message"))
					{
						String data = input.readUTF();
						server.broadcastMsg( userID, data );
					}
					else if(head.equals("delete"))
					{
						done = true;
         			    server.userDelete( userID );
					}
					else
					{
						done = true;
         			    server.userRemove( userID );
					}
    			}
			}
			socket.close();
		}
		catch( IOException p_exp )
		{
        	done = true;
             	server.userRemove( userID );
 		}
		catch( InterruptedException p_exp )
		{
        	done = true;
             	server.userRemove( userID );
 		}
	}


	// 結束此物件生命週期
	protected void kill()
	{
  		// Closing the socket makes any pending stream call fail, so the receive loop ends through
  		// its IOException handler.
  		if(socket != null)
			try{
				socket.close();
			}
			catch(IOException p_Exp)
			{
            	done = true;
            	server.userRemove( userID );
			}
 	}

	protected void finalize()
	{
	 kill();
	}
}

/*
 * Server thread that accepts incoming connections and passes each new socket to
 * ChatServer.initializeUser.
 */
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

// 接收使用者連結起始為何的Thread
class ConnectionListener extends Thread
{
	private ServerSocket serversocket;
	private ChatServer server;
	private boolean done;


	public ConnectionListener( ChatServer parent, ServerSocket socketIn )
	{
 		server 	= parent;
  		serversocket = socketIn;
		done = false;
 	}

	public void setDone(boolean done_p)
	{
    		done = done_p;
	}

	public void run()
 	{
		// An IOException from accept is swallowed, and the outer loop starts accepting again, so
		// the thread keeps running.
		while( true ) {
  			try
  			{
				while( true ) {
					Socket newSocket = serversocket.accept();
                	server.initializeUser(newSocket);
				}
  			}
  			catch( IOException exp ) {}
		}
 	}
}

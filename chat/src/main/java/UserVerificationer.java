/*
 * Verifies a newly connected chat client on its own thread before handing it to the server. The
 * constructor opens data streams on the socket, and run then loops, reading a status, a user ID
 * and a password as three UTF strings per attempt. A status of "new" is checked by the ChatServer
 * as a registration, and anything else as a login. On success it replies "passed", passes the
 * socket and ID to server.userJoin and stops; otherwise it sends a reason and waits for another
 * attempt.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/* This task is designed as an Thread. It will do the user verification
   
 */
class UserVerificationer extends Thread
  {
    private Socket socket;
    private ChatServer server;
    private DataInputStream input;
    private DataOutputStream output;
    private boolean done;
    
    //create a new UserVerificationer
    public UserVerificationer(ChatServer cs, Socket socket)
      {
        server = cs;
        this.socket = socket;
        done = false;
        try
          {
            input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());
          } catch (IOException e)
              {
                // If either stream cannot be opened, done is already true, so run exits at once
                // without reading.
                done = true;
              }
      }
    
    public void run()
      {
        String status;
        String userID = null, password;
		int flag = 0;
        
        while(!done)
          {
            try
              {
                sleep(200);
				status = input.readUTF();
				userID = input.readUTF();
				password = input.readUTF();
                
                if(status.equals("new"))
                  {
                    if(server.isGoodNew(userID, password))
                      {
                        output.writeUTF("passed");
                        server.userJoin(socket, userID);
                        done = true;
                      } else
                          output.writeUTF("ID exist");
                  } else
                      {
                        // isGoodOld returns 0 on success; -1 and 2 get their own replies, and any
                        // other value is reported as "userID failed".
                        flag = server.isGoodOld(userID, password);
                        if(flag == 0)
                          {
                            output.writeUTF("passed");
                            server.userJoin(socket, userID);
                            done = true;
                          } else
                              {
                                if(flag == -1) //password failed
                                    output.writeUTF("password failed");
                                else if(flag == 2) //userID already in use
                                    output.writeUTF("userID exist");
                                else
									output.writeUTF("userID failed");
                              }
                      }
              } catch (IOException e)
                  {
                    // A broken connection or an interrupt ends verification without joining the
                    // user.
                    done = true;
                  } catch (InterruptedException e)
                      {
                        done = true;
                      }
          }
      }	
  }

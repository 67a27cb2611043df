import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

class ChatClient extends Frame 
    implements ActionListener, Runnable
{
    private  Socket connection;
    private DataInputStream input;//we transfer binary data
    private  DataOutputStream output;//with communication server
    private TextArea displayMsg;
    private TextArea displayIDs;
    private TextArea message;
    
    private Button connect, send, quit, delete;
    private ConnectBox oldOrNewBox;//dialog to determine to connection
                  //type
    private MessageBox msgBox;
    private NewUserBox NUBox;
    private OldUserBox OUBox;
    private Label welcomeLabel;
    private Label statusLabel;
    private String title;
    private volatile boolean done;//set on the event thread, read by the listener
    private boolean isOnline;        
    private Thread messageListener;
    private String myName;
         
    Color backColor = new Color (0, 120, 255);
    Color fColor = new Color (255, 255, 255);

    //Main Constructor. It will create all necessary GUI components 
    //and perform all necessary initialiazations   
    public ChatClient(String title, ChatApplet master)
    {
        super(title);
        done = false;
        isOnline = false;
        connection = null;
        input = null;
        output = null;
        try {
            //establish connection
            connection = new Socket(master.getCodeBase().getHost(), 6666);
            input = new DataInputStream(connection.getInputStream() );
            output = new DataOutputStream(connection.getOutputStream() );    
        }
        catch (IOException e){
            //the server is unreachable: the status line below tells the user
        }
        
        //initialize GUI components  
        //this will be the background color of internal widget (button, checkbox,...)
        setBackground(backColor);
        GridBagLayout gbl = new GridBagLayout ();
        this.setLayout (gbl);
        
        displayMsg = new TextArea( "", 15, 40, TextArea.SCROLLBARS_NONE );
        displayMsg.setEditable(false);
        displayMsg.setBackground(backColor);
        displayMsg.setForeground(fColor);
        
        displayIDs = new TextArea( "", 15, 20, TextArea.SCROLLBARS_NONE );
        displayIDs.setEditable(false);
        displayIDs.setBackground(backColor);
        displayIDs.setForeground(fColor);
        
        message = new TextArea( "", 1, 50, TextArea.SCROLLBARS_NONE );
        message.setEditable(false);
        message.setBackground(backColor);
        message.setForeground(fColor);
         
        oldOrNewBox = new ConnectBox(this, title);//create a connection dialog
        msgBox = new MessageBox(this, "Server Message");  //create a message dialog
        NUBox = new NewUserBox(this, title);  //dialog of creating account
        OUBox = new OldUserBox(this, title);  //dialog of old user to log in
         
        myName = new String("");  
 
        messageListener = new Thread( this );//create a listener and let the 
                                     //thread be ready to run

        ////////create components for main window//////////////////////////////
        // create button and register the button's listener
        connect = new Button("Connect");
        connect.addActionListener( this );
        //buttons below are disabled initially until connection established
        send = new Button("Send"); 
        send.setEnabled(false);
        send.addActionListener( this );
        quit = new Button("Exit"); 
        quit.addActionListener( this );
        //this button is disabled until connection established
        delete = new Button("Quit and Delete");
        delete.setEnabled(false); 
        delete.addActionListener(this);
        //create welcome title
        welcomeLabel = new Label ("Welcome to Chat Room", Label.CENTER);
        welcomeLabel.setBackground(backColor);
        welcomeLabel.setForeground (Color.yellow);
        welcomeLabel.setFont (new Font("Courier", Font.BOLD, 20));
        //create status label
        statusLabel = new Label ("Press Connect button to start", Label.CENTER);
        statusLabel.setForeground (new Color (0, 0, 128));
        statusLabel.setFont (new Font("TimesRoman", Font.BOLD, 16));
        if( output == null )//no connection, so nothing to connect
        {
            statusLabel.setText ("Cannot reach the chat server. Please quit and try again.");
            connect.setEnabled(false);
        }
        //create a subpanel for the four buttons
        Panel buttonsPanel = new Panel();
        buttonsPanel.setLayout(new GridLayout(1, 4, 15, 5));
        buttonsPanel.add (connect);
        buttonsPanel.add (send);
        buttonsPanel.add (quit);
        buttonsPanel.add (delete);
        
       ///////set the positions of objects on the main window///////////////////
        //set flag to indicate fill in horizontal and vertical directions
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 100;
        gbc.weighty = 100;

        add (welcomeLabel, gbl, gbc, 0, 0, 4, 1);
        add (message, gbl, gbc, 0, 5, 4, 1);
        //for the buttons
        gbc.fill = GridBagConstraints.NONE;
        add (buttonsPanel, gbl, gbc, 0, 6, 4, 1);
        add (displayMsg, gbl, gbc, 0, 1, 3, 4);
        add (displayIDs, gbl, gbc, 3, 1, 1, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add (statusLabel, gbl, gbc, 0, 7, 4, 1);

        //final position initialization
        this.setSize(500, 500);
        this.setLocation(200, 100);

        //register close window listener
        this.addWindowListener( new CloseWindow() );
    }
 
    //aid method of constuctor for position the components
    private void add (Component c, GridBagLayout gbl, GridBagConstraints gbc,
                      int x, int y, int w, int h)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbl.setConstraints (c, gbc);
        add (c);
    }
  
    //set up if the connection established
    public void connected()
    {
        send.setEnabled(true);
        delete.setEnabled(true);
        message.setEditable(true); 
        connect.setEnabled(false);
        isOnline = true;
    }
  
    //to process a verification request from the connection dialog
    public void initialize(String userName, String password, int flag)
    {
        statusLabel.setText ("Waiting for approvement.....");
        try {
            if(flag == 0) 
            {
                output.writeUTF("new");//tell server the request is old/new user
            }
                                   
            else
            {
                output.writeUTF("old");
            }  
                                      
            output.writeUTF(userName);
            output.writeUTF(password);//send out the entered user name 
            //and password to the server

            //read the feedback from the server
            String status = input.readUTF();
            if( status.equals("passed") ) //succeed
            {
                statusLabel.setText("Request approved.  Enjoy the chat");
                myName = userName;
                this.connected();  //ensure the main window is in running status.
                messageListener.start(); //start the message listener
                return;
            }
            else //cannot succeed for creating or login
            {
                if( flag == 0)
                {
                    msgBox.setNewMessage(
                    new StringBuffer("The user name ").append(userName).append(
                    " already exists.\nPlease try another name.").toString());
                }
                else
                {
                   if( status.equals("password failed"))
                      msgBox.setNewMessage(
                      "You have entered an incorrect password.\nPlease try again.");  
                   else if(status.equals("userID exist"))
                      msgBox.setNewMessage(
                      new StringBuffer("The user name ").append(userName).append(
                      " already exists.\nPlease try another name.").toString());
                   else
                      msgBox.setNewMessage(new StringBuffer("Cannot find the user name ").append(userName).append(
                      ".\nPlease try again.").toString());
                }   
                                              
                msgBox.setVisible(true);
            }
        }         
        catch (IOException e) 
        {
            msgBox.setNewMessage("A communication problem occurs.\nPlease quit and try again.");                      
        }
    }
  
  
    //to process different messages from the server
    public void processMsg(String mode, String msg)
    {
        StringTokenizer tokens = new StringTokenizer(mode, "|" );
        if( tokens.nextToken().equals("message") )
        {  	
            //if the server want to show a message
            statusLabel.setText (new StringBuffer("You got new message from ").append(tokens.nextToken()).toString());
            displayMsg.append( new StringBuffer( msg ).append( "\n" ).toString() );
        }        
        else //the server want to show the userIDs on the server 
            this.showUserIDs( mode, msg );        
    }
  
    //to show the user IDs online
    public void showUserIDs(String mode, String msg)
    {
        StringTokenizer toks = new StringTokenizer(mode, "|");
        StringTokenizer tokens = new StringTokenizer(msg, "|");
        toks.nextToken();
        statusLabel.setText (new StringBuffer( toks.nextToken() ).append( " " ).append(toks.nextToken()).toString());
        displayIDs.setText (new StringBuffer ("There are ").append(tokens.countTokens()).append(
            " Users:\n").toString());
        while( tokens.hasMoreTokens() )
            displayIDs.append (new StringBuffer( tokens.nextToken() ).append( "\n" ).toString() );
    }
  
    //to run the message listener
    public void run()
    {
        try {
            while( !done ) {
                Thread.sleep(200);
                if(  input.available() > 0 )
                {
                    String mode = input.readUTF();
                    String msg = input.readUTF();
                    this.processMsg(mode, msg);
                } 
            } 	
            isOnline = false;
            connection.close();
        }  
        catch (IOException e) {
            done = true;
            msgBox.setNewMessage(
            "A communication problem occurs.\nPlease quit and try again.");
        } 
        catch (InterruptedException e) {
            done = true;
            msgBox.setNewMessage(
            "A communication problem occurs.\nPlease quit and try again.");
        }
    }
    
    //to process the click event from the connection dialog
    public void buttonNewOldClicked( int flag )
    {
        if ( flag == 0)
            NUBox.setVisible( true );
        else
            OUBox.setVisible( true );
    } 
  
    //to process the click events from the main window
    public void actionPerformed( ActionEvent e ) 
    {
        try {	
            if( e.getSource() == connect  )
            {
                oldOrNewBox.setVisible( true );
            }  
            else if( e.getSource() == send ) 
            {
                if(!message.getText().equals("") )
                {
                    output.writeUTF("message");
                    output.writeUTF(message.getText());
                    displayMsg.append (new StringBuffer( myName).append(": ").append(message.getText()).append("\n").toString());
                    message.setText("");
                }
            }
             
            else if(e.getSource() == quit )
            {
        	if(isOnline)  
                   output.writeUTF("quit");
            	done = true;
				isOnline = false;
            	this.setVisible(false);//hide the main window
            } 
            else if( e.getSource() == delete )
            {
        	if(isOnline)
                   output.writeUTF("delete");
            done = true;
			isOnline = false;
            this.setVisible(false);//hide the main window
            } 
        }
        catch (IOException ei) {
            done = true;
            msgBox.setNewMessage(
            "A communication problem occurs.\nPlease quit and try again.");              
        }  
    }
     
    //kill the chat 
    protected void kill()
    {
        setVisible(false);
        try {
        	if(isOnline)
                {             
        	    output.writeUTF("quit");
            	    done = true;
	            isOnline = false;
        	}
        } 
        catch(IOException e) { 
            //the connection is gone already
        }
        if( messageListener != null)
            messageListener.stop();
        if( connection != null )
        {
            try {
                connection.close();
            }
            catch(IOException e){
            }
        }
    }
  
    protected void finalize()
    {
        kill();
    }
}

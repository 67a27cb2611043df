/*
 * Plays audio from a URL taken from a text field, from the defaultURL entry of audio.cfg, or from
 * messages relayed by a shared session agent. A master instance sends each action (play, stop,
 * rewind, new address) through the agent as a one-byte command code, with URL bytes appended for
 * addresses; other instances get it in receive and run the same handlers with their buttons
 * disabled. urlEntered builds the pipeline: a provider thread writes decoded data into an
 * AudioIOStream that a StreamController, played by the sun.audio player, reads. State runs NEW,
 * READY, PLAYING and STOPPED; rewind rebuilds provider and stream.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import sun.audio.AudioPlayer;

import webwisdom.tango.TAgent;
import webwisdom.tango.TControlListener;
import webwisdom.tango.TDataListener;
import webwisdom.tango.TLAgentApplet;
import webwisdom.tango.TangoException;

/**
 *
 * AudioApplet is a renderer for a format of audio data.
 */
public class AudioApplet extends Applet implements TControlListener, TDataListener, ActionListener, Navigable {
    /**
     * Audio source URL.
     */
    private String audioSource = "";
    /**
     * Play Button.
     */
    private Button buttonPlay;
    /**
     * Stop Button.
     */
    private Button buttonStop;
    /**
     * Rewind Button.
     */
    private Button buttonRewind;
    /**
     * Browse Button.
     */
    private Button buttonBrowse;
    /**
     * Text Field for the document URL.
     */
    private TextField textField;
    /**
     * Panel that will contain the text field and button panel
     */
    private Panel panelText;
    /**
     * Panel that will contain the buttons
     */
    private Panel panelButtons;
    /**
     * Current state of the Audio Player.
     */
    private int state = NEW;
    /**
     * This instance of the viewer is a master.
     */
    private boolean master = true;
    /**
     * URL has been set.
     */
    private boolean address = false;
    /**
     * Internal Player States and Messages.
     */
    /** Initial state */
    static final int NEW = 0;
    /** Initialization complete. Waiting for user input */
    static final int READY = 1;
    /** Processing audio stream */
    static final int PLAYING = 2;
    /** Suspended */
    static final int STOPPED = 3;

    /** PLAY command */
    static final int PLAY = 100;
    /** STOP command */
    final static int STOP = 101;
    /** REWIND command */
    final static int REWIND = 102;
    /** JOINED event */
    final static int JOINED = 103;
    /** ADDRESS command */
    final static int ADDRESS = 104;
    /** NEWADDRESS command */
    final static int NEWADDRESS = 105;

    /**
     * Stays null when TAgent construction fails in init; every use checks for that, so the applet
     * then runs alone as master.
     */
    private TAgent agent;
    /**
     * AudioProvider Thread
     */
    private Thread providerThread;
    private AudioProviderFactory audioFactory;
    /**
     * AudioProvider
     */
    private AudioProvider provider;
    /** 
     *AudioStream is the communication link between
     * AudioProvider and StreamController
     */
    private AudioIOStream stream;
    /**
     * DecoderFactory generates AudioDecoders
     */
    private DecoderFactory factory;
    /**
     * AudioDecoder converts audio data to linear 16bits
     */
    private AudioDecoder decoder;
    /**
     * StreamController controls AudioPlayer
     */
    private StreamController controller;
    
    /**
     * Created each time urlEntered runs in NEW; rewind resets and reuses it for the new stream.
     */
    private Synchronizer synchro;

    /**
     * Holds the last ADDRESS reply sent to a joining peer: the command byte followed by the
     * current source's bytes.
     */
    private byte[] buffer;

    private Navigator frame;

    /**
     * siteMap and the three images are set from audio.cfg in start and stay null when their keys
     * are absent.
     */
    private URL siteMap;

    private Image doc;

    private Image dir;

    private Image open;
    /**
     * Applet initialization: setup the GUI elements
     */
    public void init() {
	 // Check version
	System.out.println("TangoAudio " + ( new String("01.01.0034") ));
	setLayout(new GridLayout(2,1));
	panelText = new Panel();
	add(panelText);
	panelText.setLayout(new GridLayout(1,1,0,0) );

	textField = new TextField();
	textField.addActionListener(this);
	panelText.add(textField);

	panelButtons = new Panel();
	add(panelButtons);
	panelButtons.setLayout(new GridLayout(1,1,0,0));
	panelButtons.resize(insets().left + insets().right + 210,
			    insets().top + insets().bottom + 30);

	buttonPlay = new Button("Play");
	buttonPlay.setActionCommand("play");
	buttonPlay.addActionListener(this);
	panelButtons.add(buttonPlay);
	// Play stays disabled until a source is loaded and a decoder accepted; Stop and Rewind follow
	// the state changes in the click handlers.
	buttonPlay.setEnabled(false);

	buttonStop = new Button("Stop");
	buttonStop.setActionCommand("stop");
	buttonStop.addActionListener(this);
	panelButtons.add(buttonStop);
	buttonStop.setEnabled(false);

	buttonRewind = new Button("Rewind");
	buttonRewind.setActionCommand("rewind");
	buttonRewind.addActionListener(this);
	panelButtons.add(buttonRewind);
	buttonRewind.setEnabled(false);

	buttonBrowse = new Button("Browse >>");
	buttonBrowse.setActionCommand("browse");
	buttonBrowse.addActionListener(this);
	panelButtons.add(buttonBrowse);
	try{
	    // On failure agent stays null and master stays true, so this instance acts as a standalone
	    // master.
	    agent = new TAgent(new TLAgentApplet(this));
	} catch (TangoException e){
	    System.err.println("AudioApplet.init() exception. "+e.getMessage());
	}
	if ( agent != null ){
	    agent.addTControlListener(this);
	    agent.addTDataListener(this);
	}
    }

    public void destroy(){
	if ( agent != null )
	    agent.exit();
	// Before any source has loaded, controller, provider and stream may still be null, so teardown
	// stops here.
	if ( state == NEW )
	    return;
	// Signals end of data to the controller, stops the provider loop, and shuts the stream so a
	// provider blocked in write can return.
	controller.eof();
	provider.shutdown();
	stream.shutdown();
    }

    public void start(){
	if ( agent != null ){
	    // The master keeps its buttons; a non-master disables them all and sends JOINED, so the
	    // master replies with the current address and, if it is playing, PLAY.
	    if ( agent.isMaster() ){
		System.out.println("I am MASTER");
		master = true;
		address = false;
	    } else {
		master = false;
		address = false;
		buttonPlay.setEnabled(false);
		buttonStop.setEnabled(false);
		buttonRewind.setEnabled(false);
		buttonBrowse.setEnabled(false);
		byte [] s = new byte[1];
		s[0] = (byte)JOINED;
		agent.send(s);
	    }
	}

	BufferedReader is = null;

	try{
	    // audio.cfg is read relative to the page's document base; keys other than the five tested
	    // below are ignored.
	    URL url = new URL ( getDocumentBase(), "audio.cfg" );
	    InputStream in = url.openStream ();
	    is = new BufferedReader(new InputStreamReader( in ));

	} catch (Exception e) { 
	    System.out.println("AudioApplet.start() exception. "+e.getMessage());
	    e.printStackTrace(System.err);
	    showErrorWindow("Cannot read configuration file.");
        }

	try{ 
	    for ( String line; (line = is.readLine()) != null; ){
		// Each line is "key value", split at the first space; a line without one is skipped.
		if ( line.trim().indexOf(' ') < 0 )
		    continue;
		// For example, the line "doc  page.gif" gives key "doc" and value "page.gif", since the
		// value is trimmed after the split.
		String key =   line.trim().substring(0,line.trim().indexOf(' ')).trim();	
		String value = line.trim().substring(line.trim().indexOf(' ')).trim();

		if (key.compareTo("defaultURL")==0) { 
		    System.out.println("Default URL: "+value);
		    // "none" turns the default off; only the master loads it, since non-masters take their
		    // address from the master's ADDRESS reply.
		    if ( value.compareTo("none") != 0 && master ){
			textField.setText(value);
			urlEntered();
		    }
		} 
		if (key.compareTo("siteMap")==0) { 
		    System.out.println("Site Map: "+value);
		    try{
			// Resolved against the document base; a bad value is printed and leaves siteMap
			// unchanged.
			siteMap = new URL(getDocumentBase(), value);
		    } catch (Exception e) { 
			e.printStackTrace(System.err);
		    }
		}
		if (key.compareTo("doc")==0) { 
		    System.out.println("Document Image: "+value);
		    doc= getImage(getDocumentBase(), value); 
		} 
		if (key.compareTo("open")==0) { 
		    System.out.println("Open Directory Image: "+value);
		    open = getImage(getDocumentBase(), value); 
		}
		if (key.compareTo("dir")==0) { 
		    System.out.println("Dircetory Image: "+value);
		    dir= getImage(getDocumentBase(), value); 
		} 
	    } 
	}  catch (Exception e) {
	    System.err.println("AudioApplet.start() exception. "+e.getMessage());
	    e.printStackTrace(System.err);
	}

	try { 
	    is.close(); 
	} catch (Exception e) { 
	    e.printStackTrace(System.err); 
	}
    }

    public void stop() {
	// Pauses output when the page is left but leaves state as PLAYING.
	if ( state == PLAYING )
	    controller.shut();
    }

    public URL getSiteMap(){ return siteMap; }

    public Image getDocImage() { return doc; }

    public Image getDirImage() { return dir; }

    public Image getOpenImage() { return open; }

    /**
     * Shows the chosen URL in the field, hides the browse window and loads it as though it had
     * been typed.
     */
    public void putNewURL(URL url) {
	textField.setText( url.toString());
	frame.hide();
	urlEntered();
    }

    /**
     * The master first sends NEWADDRESS with the field's text so peers switch too. In NEW it
     * builds the whole pipeline; otherwise it stops playback and rewinds, which rebuilds provider
     * and stream for the new source.
     */
    void urlEntered(){
	address = true;
	if ( master ){
	    String addr = textField.getText();
	    byte[] url = addr.getBytes();
	    byte [] s = new byte[url.length+1];
	    s[0] = (byte)NEWADDRESS;
	    System.arraycopy(url,0,s,1,url.length);
	    if ( agent != null )
		agent.send(s);
	}

	if ( state != NEW) {
	    System.out.println("re-initialization started");
	} else {
	    System.out.println("initialization started");
	}

	if ( state != NEW ) {
	    buttonStopClicked();
	    // Stop only moves PLAYING to STOPPED, and rewind only acts in STOPPED, so READY is forced
	    // to STOPPED here to let the rebuild run.
	    if ( state == READY ) state = STOPPED;
	    audioSource = textField.getText();
	    buttonRewindClicked();
	} else {
	    audioSource = textField.getText();

	    factory = new DecoderFactory();
	    audioFactory = new AudioProviderFactory();
	    synchro = new AVSynchronizer();
	    stream = new AudioIOStream(synchro);

	    try {
		// Any failure here returns with state still NEW, so the next address entry redoes the
		// whole setup with fresh factories, synchronizer and stream.
		provider = audioFactory.createProvider(stream, audioSource);
	    } catch (UnknownHostException e) {
		showErrorWindow("Unknown host: " + e.getMessage());
		return;
	    } catch (java.io.FileNotFoundException e) {
		showErrorWindow("Audio file " + audioSource + " not found.");
		return;
	    } catch (MalformedURLException e) { 
		showErrorWindow("Cannot open audio. " + e.getMessage());
		return;
	    } catch (IOException e) { 
		showErrorWindow("Cannot open audio. " + e.getMessage());
		return;
	    } catch ( Exception e ) { 
		showErrorWindow("Cannot open audio file. " + e.getMessage());
		return;
	    }

	    // Offers each decoder from the factory until the provider accepts one. A null decoder
	    // means none matched: the provider is closed, and the state stays NEW.
	    do {
		decoder = factory.getNextDecoder();
		if ( decoder == null ) {
		    System.out.println("UNKNOWN AUDIO FORMAT");
		    provider.close();
		    return;
		}
	    } while ( !provider.setDecoder(decoder) );

	    // The provider starts filling the stream before Play is pressed; its writes block once
	    // more than 16*8192 bytes are queued and no back-up buffer is free.
	    providerThread = new Thread(provider, "AudioProvider");
	    providerThread.start();

	    controller = new StreamController(stream);
	    state = READY;

	    // Only the master gets an enabled Play button; others wait for the PLAY command.
	    if ( master ){
		buttonPlay.setEnabled(true);
		buttonPlay.requestFocus();
	    }
	    System.out.println("Player: READY");
	}
    }

    void buttonPlayClicked(){
	if ( master ){
	    byte [] s = new byte[1];
	    s[0] = (byte)PLAY;
	    if ( agent != null )
		agent.send(s);
	}
	// From READY the controller is handed to the player for the first time; from STOPPED it is
	// only reopened. The READY branch sets PLAYING, so the STOPPED test below is then false.
	if (state == READY) { 
	    if ( agent != null ){
		if ( !agent.isAudioAvailable() ){
		    showErrorWindow("Audio device not available.");
		    return;
		}
		// Sleeps two seconds on whichever thread called, GUI or agent, before playback starts.
		try {
		    Thread.sleep(2000);
		} catch (Exception e){}
	    }

	    AudioPlayer.player.start(controller);
	    controller.open();
	    if ( master ){
		buttonPlay.setEnabled(false);
		buttonStop.setEnabled(true);
		buttonRewind.setEnabled(false);
	    }
	    state = PLAYING; 
	    System.out.println("Player: PLAYING");
	}
	if (state == STOPPED) { 
	    controller.open();
	    if ( master ){
		buttonPlay.setEnabled(false);
		buttonStop.setEnabled(true);
		buttonRewind.setEnabled(false);
	    }
	    state = PLAYING; 
	    System.out.println("Player: PLAYING");
	}
    }

    void buttonStopClicked(){
	// The command is sent whenever this instance is master, even if its own state makes the click
	// a no-op; receivers run the same handler with master false, so nothing is echoed back.
	if ( master ){
	    byte [] s = new byte[1];
	    s[0] = (byte)STOP;
	    if ( agent != null )
		agent.send(s);
	}
	if (state == PLAYING) { 
	    controller.shut();
	    if ( master ){
		buttonPlay.setEnabled(true);
		buttonStop.setEnabled(false);
		buttonRewind.setEnabled(true);
	    }
	    state = STOPPED; 
	    System.out.println("Player: STOPPED");
	}
    }

    /**
     * Acts only from STOPPED. It tears down the provider and stream, builds fresh ones from
     * audioSource, and returns to READY, or to NEW when they cannot be built. The synchronizer is
     * reset and reused.
     */
    void buttonRewindClicked(){
	if ( master ){
	    byte [] s = new byte[1];
	    s[0] = (byte)REWIND;
	    if ( agent != null )
		agent.send(s);
	}
	if (state == STOPPED) { 
	    controller.eof();
	    provider.shutdown();
	    provider.close();
	
	    // The clock restarts at zero for the new stream, and the factory is reset before the
	    // decoder search below uses it again.
	    synchro.reset();
	    factory.reset();
	    stream.shutdown();
	    stream = new AudioIOStream(synchro);
	    // Nothing is left to play until the new provider runs, so a failure below leaves the player NEW.
	    state = NEW;
	    // These two are disabled even on a non-master and re-enabled only for the master after a
	    // successful rebuild.
	    buttonPlay.setEnabled(false);
	    buttonRewind.setEnabled(false);
	    try{
		provider = audioFactory.createProvider(stream, audioSource);
	    } catch (UnknownHostException e) { 
		showErrorWindow("Unknown host: " + e.getMessage());
		return;
	    } catch (java.io.FileNotFoundException e) { 
		showErrorWindow("Audio file " + audioSource + " not found.");
		return;
	    } catch (MalformedURLException e) { 
		showErrorWindow("Cannot open audio. " + e.getMessage());
		return;
	    } catch (IOException e) { 
		showErrorWindow("Cannot open audio. " + e.getMessage());
		return;
	    } catch ( Exception e ) { 
		showErrorWindow("Cannot open audio file. " + e.getMessage());
		return;
	    }

	    do {
		decoder = factory.getNextDecoder();
		if ( decoder == null ) {
		    System.out.println("UNKNOWN AUDIO FORMAT");
		    provider.close();
		    return;
		}
	    } while ( !provider.setDecoder(decoder) );

	    providerThread = new Thread(provider, "AudioProvider");
	    providerThread.start();

	    controller = new StreamController(stream);
	    if ( master ){
		buttonPlay.setEnabled(true);
		buttonStop.setEnabled(false);
		buttonRewind.setEnabled(false);
	    }
	    state = READY;
	    System.out.println("Player: READY");
	}
    }

    void buttonBrowseClicked(){
	if ( frame == null ){
	    showStatus("Loading...");
	    frame = new Navigator(this);
	    frame.pack();
	}
	frame.show();
    }

    /**
     * The first byte is the command; codes 100 to 105 fit in a signed byte, so the casts used when
     * sending compare equal here. An empty message throws ArrayIndexOutOfBoundsException.
     */
    public void receive(byte[] message){
	switch ( message[0] ){
	case PLAY:
	    System.out.println("PLAY command received");
	    buttonPlayClicked();
	    break;
	case STOP:
	    System.out.println("STOP command received");
	    buttonStopClicked();
	    break;
	case REWIND:
	    System.out.println("REWIND command received");
	    buttonRewindClicked();
	    break;
	case JOINED:
	    System.out.println("JOINED message received");
	    // Only the master answers a late joiner, with ADDRESS and its current source, then PLAY if
	    // it is playing so the joiner starts too.
	    if ( master ){
		byte[] url = audioSource.getBytes();
		buffer = new byte[url.length+1];
		buffer[0] = (byte)ADDRESS;
		System.arraycopy(url,0,buffer,1,url.length);
		if ( agent != null )
		    agent.send(buffer);
		if ( state == PLAYING ) {
		    byte[] s = new byte[1];
		    s[0] = (byte)PLAY;
		    if ( agent != null )
			agent.send(s);
		}
	    }
	    break;
	case NEWADDRESS:
	    System.out.println("NEWADDRESS received");
	    // The deprecated hibyte constructor with hibyte 0 maps each byte after the command to the
	    // char with the same low eight bits.
	    audioSource = new String(message,0,1,message.length-1);
	    address = true;
	    textField.setText(audioSource);
	    urlEntered();
	    break;
	case ADDRESS:
	    System.out.println("ADDRESS received");
	    // ADDRESS is only taken before an address is known, so it cannot override one already set.
	    // Under 3 bytes, as when the master sends just the command byte for an empty source, it
	    // means no URL.
	    if ( !address ){
		if ( message.length < 3 ){
		    audioSource = "";
		    textField.setText("No URL");
		    break;
		}
		audioSource = new String(message,0,1,message.length-1);
		address = true;
		textField.setText(audioSource);
		urlEntered();
	    }
	}
    }

    public void masterChanged(boolean newMaster, String masterName){
	if ( newMaster ){
	    System.out.println("I am MASTER");
	    master = true;
	    // A new master's buttons follow its state: Play unless PLAYING, Stop only in PLAYING,
	    // Rewind only in STOPPED.
	    buttonPlay.setEnabled((state!=PLAYING)?true:false);
	    buttonStop.setEnabled((state==PLAYING)?true:false);
	    buttonRewind.setEnabled((state==STOPPED)?true:false);
	    buttonBrowse.setEnabled(true);
	} else {
	    System.out.println(masterName+" is MASTER");
	    master = false;
	    buttonPlay.setEnabled(false);
	    buttonStop.setEnabled(false);
	    buttonRewind.setEnabled(false);
	    buttonBrowse.setEnabled(false);
	}
    }

    public void participantJoined(String name){}

    public void participantLeft(String name){}

    public void audioRequested(boolean opened){}

    /**
     * A TextField's action command defaults to its text, so Enter in the field falls through to
     * urlEntered.
     */
    public void actionPerformed(ActionEvent e){
	String cmd = e.getActionCommand();
	
	if ( cmd.equals("play") ){
	    buttonPlayClicked();
	} else if ( cmd.equals("stop") ){
	    buttonStopClicked();
	} else  if ( cmd.equals("rewind") ){
	    buttonRewindClicked();
	} else  if ( cmd.equals("browse") ){
	    buttonBrowseClicked();
	} else  {
	    urlEntered();
	}
    }

    public void showErrorWindow(String error){
	ErrorWindow errorWindow = new ErrorWindow(error);
	errorWindow.setVisible(true);
    }
}

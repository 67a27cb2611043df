/*
 * Builds a whiteboard applet from AWT parts. The canvas sits in the centre, font and fill/Clear
 * controls sit below, and the control panel and colour picker sit on the left. Each of these parts
 * is built with the same canvas instance. Button and checkbox events are handled in action, and
 * received event messages are handed to the canvas.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;

import webwisdom.tango.interfaces.AppletBase;
import webwisdom.tango.messages.AppEventMessage;

/**
 *  Whiteboard class.
 *
 */
public class WhiteBoard extends AppletBase {

    // UI-Elements :
    
    Panel values = new Panel();
    Panel controls = new Panel();

    DrawCanvas canvas = new DrawCanvas(this);

    FontSelector fontSelector = new FontSelector(canvas);
    ControlPanel controlPanel = new ControlPanel(canvas);
    ColorPicker colorPicker = new ColorPicker(canvas);
    
    /**
     * Constructor.
     *
     */
    public WhiteBoard() {
 	widgets();
    }
  

    /**
     * Initialisation.
     *
     */
    public void init() {
	register();
	// the constructor built the interface already; built anew, not twice
	removeAll();
	widgets();
    }

    
    /**
     * GUI.
     *
     */
    private void widgets() {
	controls.setLayout(new BorderLayout(0, 0));
	controls.add("Center", controlPanel);
	controls.add("South", colorPicker);
	
	setLayout(new BorderLayout(10, 10));
	
	canvas.setBackground(Color.white);

	add("Center", canvas);

	Container southPanel = new Panel();
	southPanel.setLayout(new BorderLayout(5, 5));
		
	Container buttonPanel = new Panel();
	buttonPanel.setLayout(new BorderLayout());
	buttonPanel.add("West", new Checkbox("Fill mode"));
	// action matches this button by its label text, so the two strings must stay equal.
	buttonPanel.add("East", new Button("Clear"));

	southPanel.add("West", fontSelector);
	southPanel.add("East", buttonPanel);
	add("South", southPanel);

	add("West", controls);	     
    }


    /**
     * GUI events.
     *
     */
    public boolean action(Event event, Object command) {
	
	if (command.equals("Clear")) {
	    canvas.clear();
	    return true;
	} else if (event.target instanceof Checkbox) {
	    boolean state = ((Checkbox) event.target).getState();

	    canvas.setFillmode(state);
	    return true;
	}
	// Returning false marks the event as unhandled here.
	return false;
    }


    /**
     * Start as Java-executable.
     *
     */
    public static void main(String [] args) {
        Frame f = new Frame();
        // main does not call init, so register is not called for this frame.
        f.add("Center", new WhiteBoard());
        f.setTitle("WhiteBoard");
        f.resize(550, 450);
        f.show();
    }


    /**
     * Receives AppEventMessages.
     *
     */
    public void receive(AppEventMessage m) {
	try {
	    // messages of type 30 are not passed on to the canvas
	    if (m.getType() == 30) {
		return;
	    }
	    canvas.receive(m);
	} catch (Exception e) {
	    // Canvas exceptions are printed, not passed to the message sender.
	    e.printStackTrace();
	}
    }
}

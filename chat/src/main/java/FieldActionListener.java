import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldActionListener implements ActionListener
{
	/**	the parent Java Applet*/
	SwingChat parent;
	/**	constructor, to give FieldActionListener an object of the main Applet*/
	public FieldActionListener(SwingChat chat)
	{
		parent=chat;
	}
	/**	implement the actionPerformed interface*/
	public void actionPerformed(ActionEvent e)
	{
		String inputString=parent.grabText();
		inputString=parent.musicfinder.processLine(inputString);
		parent.dealOneLine(inputString);
	}

	private byte[] stringToBytes( String str )
    {
        int len = str.length();
        byte[] out = new byte[len];

        str.getBytes( 0, len, out, 0 );
        return out;
    }
}

/*
 * Chat message that treats its data as a URL and asks the SwingChat applet context to show it in
 * the window named "Browserwindow".
 */
import java.net.URL;

class CommandMessage implements ChatMessage
{
	String m_Data;
	SwingChat m_Parent;

	public void NewMessage(String input, SwingChat app) {
		m_Data=input;
		m_Parent=app;
	}

	public CommandMessage(String data,SwingChat app) 
	{
		NewMessage(data,app);
	}

	public void OnReceive() 
	{
		try
		{
			System.out.println("OnReceive from Class_CommandMessage");
			m_Parent.getAppletContext().showDocument(new URL(m_Data),"Browserwindow");
		}
		catch(Exception e)
		{
			System.out.println("URL :: "+ m_Data + "  error !");
		}
	}

}

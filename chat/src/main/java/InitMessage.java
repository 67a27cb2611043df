/**
 * Chat message that wraps its data as one "Basic" paragraph, runs it through the parent's name
 * finder and then URLFinder, and passes the result to addText.
 */
class InitMessage implements ChatMessage
{
	String m_Data;
	SwingChat m_Parent;

	public void NewMessage(String input, SwingChat app) {
		m_Data=input;
		m_Parent=app;
	}

	public InitMessage(String data,SwingChat app) 
	{
		NewMessage(data,app);
	}

	public void OnReceive() 
	{
		System.out.println("OnReceive from Class_InitMessage");
		ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]{new ContentSpec(null,"Basic",m_Data)}, null);
		ps= m_Parent.namefinder.process(ps);
		ps=URLFinder.process(ps);
		m_Parent.addText(ps);
	}

}

/**
 * Chat message holding plain received text; OnReceive wraps it as one "Basic" paragraph, runs it
 * through the name colouring, URL and time finders in that order, and adds the result to the
 * parent's transcript. NameFinder runs first because it expects the raw text with the sender's
 * name as the first token followed by a colon.
 */
class NormalMessage
           implements ChatMessage
{
    String m_Data;
    SwingChat m_Parent;

    /**
     * An ordinary void method, not a constructor, so it can also load new data into an existing
     * message.
     */
    public void NewMessage( String input, SwingChat app )
    {
        m_Data = input;
        m_Parent = app;
    }                

    public NormalMessage( String data, SwingChat app )
    {
        NewMessage( data, app );
    }

    public void OnReceive ()
    {
            System.out.println( "OnReceive from Class_NormalMessage" );

            ContentSpec[] fields = new ContentSpec[1];
            fields[0] = new ContentSpec( null, "Basic", m_Data);

            ParagraphSpec ps = new ParagraphSpec( "Basic", fields, null);

            ps = m_Parent.namefinder.process( ps);
            ps = URLFinder.process( ps);
            ps = TimeFinder.process( ps, "");
	    
            m_Parent.addText( ps);
    }
}

/**
 * Stores text and parent window; receiving it does nothing.
 */
class BasicMessage implements ChatMessage
{
 String m_Data;
 SwingChat m_Parent;
  
 public void NewMessage(String input,SwingChat app)
  {
  	m_Data=input;
  	m_Parent=app;
   }  
 
 public void OnReceive()
 {
 }
}

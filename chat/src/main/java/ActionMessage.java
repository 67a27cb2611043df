/**
 * Stores text and the parent window; on receipt it prints a trace line and gives the parent one
 * "Basic" paragraph with the text in "ActionText" style.
 */
class ActionMessage implements ChatMessage
{
  String m_Data;
  SwingChat m_Parent;
  
  public void NewMessage(String input,SwingChat app)
   {
     m_Data=input;
     m_Parent=app;
   }
  
  public ActionMessage(String data,SwingChat app)
    {
       NewMessage(data,app);
    }
  
  public void OnReceive()
   {
     System.out.println("OnReceive from Class_ActionMessage");
     ParagraphSpec ps=new ParagraphSpec("Basic",new ContentSpec[]
    	 {new ContentSpec(null,"ActionText",m_Data)},null);
     m_Parent.addText(ps);
   }
}

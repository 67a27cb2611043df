/*
 * Shows a modal popup with a centred message and an OK button. show places it at a fixed screen
 * position, and pressing OK hides it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * Class to give user a popup message box
 */
class MessageBox extends Dialog
{
   private Panel   panelText;
   private Panel   panelButton;
   private Button  buttonOK;

   // Constructor
   public MessageBox(Frame parent, String title, String text)
   {
      // The dialog is modal.
      super(parent, title, true);
      setLayout(new BorderLayout());
      addNotify();

      // message text
      panelText = new  Panel();
      panelText.setLayout(new FlowLayout());
      panelText.add(new Label(text, Label.CENTER));
      add("Center", panelText);

      // buttons 
      panelButton = new Panel();
      panelButton.setLayout(new FlowLayout());
      buttonOK = new  Button("OK");
      panelButton.add(buttonOK);
      add("South", panelButton);

      // Packing sizes the dialog to fit the label and the button.
      pack();
      System.out.println("MessageBox created");
   }

   // show function
   public void show()
   { 
      move(100, 120);
      super.show();
      toFront();
   }   

   // Message box event handler
   public boolean action(Event e, Object arg)
   {
      // Other events return false, so they are left for other handlers.
      if (e.id == Event.ACTION_EVENT && e.target == buttonOK)
      {
         hide();
         return true;
      }
      else
         return false;
   }
}

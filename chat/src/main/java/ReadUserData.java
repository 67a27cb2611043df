import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

class ReadUserData
{
   private DataInputStream input;
   private Hashtable users;
  
   /**
    * If the file cannot be opened, input stays null, and read() then leaves the map untouched.
    */
   public ReadUserData( Hashtable map)
   { 
      users = map;
 
     // User opens a file to read
      try
      {
         input = new DataInputStream( new FileInputStream( "client.dat") );
    
      } //end of try
      catch (IOException e){}
   
   } //end of constructor
  
   // Program reads information from file
   public void read()
   {
      // the file could not be opened
      if ( input == null)
         return;

      try
      {
         // Reads user then password as UTF string pairs until end of file. A repeated user keeps
         // its last password. The stream is closed only on end of file.
         while( true)
         {
            String user = input.readUTF();
            String pass = input.readUTF();
            users.put( user, pass); 
          }  
      } //end of try
      catch ( EOFException e)
      {
         inputClose(); 
      }
      catch ( IOException e){}
   	 
   } //end of read method
   
   private void inputClose()
   {
      try
      {
         input.close();
      }
      catch ( IOException e){}
   }
} //end of class

/** Class of the module for persons in the Tango 
 *  service
 */

class PerData {

  /**
   * Plain data record. All fields are public and start as null.
   */
  public String   name;              //name of the person
  public String   is;                //name or IP of the computer
  public String   comment;           //user's comment
  public String   date;              //date and time of personal data creation/last update
}

/*
 * Holds a named group of application types and their display names in two parallel vectors,
 * appended together by addApp so index i of each belongs to one entry, with NUMBER counting
 * entries.
 */
import java.util.Vector;

public class Folder { 

  public Folder(String nme)
  {
    name = new String(nme);
  }

  int NUMBER = 0; // number of applications within this folder
  String name;
  Vector names = new Vector();
  Vector AT = new Vector();

  public void addApp(int _AT, String name)
  {
    AT.addElement(new Integer(_AT));
    names.addElement(name);
    NUMBER++;
  }

  public int getNumber()
  {
    return NUMBER;
  }

  public String getName()
  { return name;
  }

  /**
   * An out-of-range index gives -1 here and null from getName(int).
   */
  public int getAT(int index)
  {
    if((index >= 0) && (index < AT.size()))
      return ((Integer)AT.elementAt(index)).intValue();
    return -1;
  }

  public String getName(int index)
  {
    if((index >= 0) && (index < names.size()))
      return (String)names.elementAt(index);
    return null;
  }

  public boolean contains(int AT)
  {
    boolean found = false;
    for(int i=0; (i<NUMBER) && !found; i++)
      if(AT == getAT(i))
        found = true;
    return found;
  }
}

/*
 * Reads a line-based configuration from a URL relative to the applet code base and answers lookups
 * by section and name regardless of case. A "[name]" line starts a section, "$name = value" sets
 * one parameter and "%name << value" adds a row to a table; any other line is reported and
 * skipped. getIProperty looks in the locale's international section first, then in
 * international_default.
 */
package c2;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

class Cfg {
  private Hashtable parameters, tables;
  
  ///The currentSection during reading
  private String currentSection="";
  private C2Node cn;
  private boolean parsed=false;
  private String localeSuffix;
  
  Cfg(C2Node cn, String roomURL) {
    try {
      this.cn=cn;
      parameters=new Hashtable();
      tables=new Hashtable();
      readFile(roomURL);
      // This is set only after reading, so if the read fails the suffix stays null and
      // getIProperty looks in "international_null" before the default section.
      localeSuffix=cn.getApplet().getLocale().getISO3Language();
    }
    catch (Exception e) {
      System.err.println("CFG : Exception during reading configuration");
      e.printStackTrace();
    }
  }
  
  private void addToParameters(String s) {
    int pos=s.indexOf("=");
    // Index 1 drops the '$': "$ x = 5" gives name "x" and value "5". readFile reports a line
    // without '=' instead of passing it here.
    String name=s.substring(1, pos).trim();
    
    String value=s.substring(pos+1).trim();
    // A name repeated in the same section replaces the earlier value.
    parameters.put(new ConfigurationKey(currentSection, name), value);
  }
  
  private void addToTables(String s) {
    int pos=s.indexOf("<<");
    // Index 1 drops the '%'. Rows keep file order: lines "%rooms << a" then "%rooms << b" give {a,
    // b}.
    String name=s.substring(1, pos).trim();
    String value=s.substring(pos+2).trim();
    
    Vector v;
    ConfigurationKey ck=new ConfigurationKey(currentSection, name);
    if(tables.containsKey(ck)) {
      v=(Vector)tables.get(ck);
      v.addElement(value);
    }
    else {
      v=new Vector();
      v.addElement(value);
      tables.put(ck, v);
    }
  }
  
  private void readFile(String file) throws Exception {
    LineReader lr=new LineReader(
                     new InputStreamReader(
                       new URL(cn.getApplet().getCodeBase(), file).openStream()));
    String s;
    for(s=lr.readLine(); s!=null; s=lr.readLine()) {
      if(s.startsWith("[")&&s.endsWith("]")) {
        currentSection=s.substring(1, s.length()-1);
      }
      else {
        if(s.startsWith("$")&&s.indexOf("=")>0) {
          addToParameters(s);
        }
        else {
          if(s.startsWith("%")&&s.indexOf("<<")>0) {
            addToTables(s);
          }
          else {
            // Blank lines also end up here, since they match none of the three forms.
            System.err.println("CFG : Wrong entry in the configuration file "+file+" at line "+lr.getLine());
          }
        }
      }
    }
    lr.br.close();
  }
  
  String getProperty(String section, String parameter) {
    ConfigurationKey ck=new ConfigurationKey(section, parameter);
    return (String)parameters.get(ck);
  }
  
  String getIProperty(String parameter) {
    String section, property;
    
    section="international_"+localeSuffix;
    ConfigurationKey ck=new ConfigurationKey(section, parameter);
    property = (String)parameters.get(ck);
    if (property!=null) {return property;}
    section="international_default";
    ck=new ConfigurationKey(section, parameter);
    property= (String)parameters.get(ck);
    return property;
  }


  /**
   * A table that is not found yields this shared empty array, so callers get length 0 instead of
   * null.
   */
  static String[] nullStringTable=new String[0];
  String[] getPropertyTable(String section, String parameter) {
    ConfigurationKey ck=new ConfigurationKey(section, parameter);
    Vector v=(Vector)tables.get(ck);
    if(v==null) {
      return nullStringTable;
    }
    String[] table=new String[v.size()];
    for(int i=0;i<v.size();i++) {
      table[i]=(String)v.elementAt(i);
    }
    return table;
  }
  
  boolean disposed=false;
  void dispose() {
    // The flag is set under the lock, so a second call returns early and the maps are cleared only
    // once.
    synchronized(this) {
      if(disposed) {return;}
      disposed=true;
    }
    
    try {
      if(parameters!=null) {
        parameters.clear();
      }
      parameters=null;
      
      if(tables!=null) {
        tables.clear();
      }
      tables=null;
      
      cn=null;
    }
    catch (Exception e) {
      System.err.println("CFG : "+getClass().getName()+":");
      e.printStackTrace();
    }
  }
  
  public double toDouble(String s) {
    // Null or non-numeric text throws, for example when an entrance property is missing.
    return new Double(s).doubleValue();
  }
  
  public static String d2s(double d) {
    // Pads with spaces and keeps four characters: 0.5 gives "0.5 " and 12.345 gives "12.3".
    return new String(d+"             ").substring(0,4);
  }

}

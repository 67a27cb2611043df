/*
 * Lookup key of section and name compared without regard to case; the hash is taken from the
 * lowercased concatenation, so equal keys share a hash.
 */
package c2;

class ConfigurationKey {
    String section, name;
    private int hc;
    ConfigurationKey(String section, String name) {
      this.section=section;
      this.name=name;
      // The hash is computed once, so section and name must not change afterwards.
      hc=(section+name).toLowerCase().hashCode();
    }
    
    public boolean equals(Object o) {
      if (o instanceof ConfigurationKey) {
        ConfigurationKey cf=(ConfigurationKey)o;
        if(cf.section.equalsIgnoreCase(section)&&cf.name.equalsIgnoreCase(name)) {
          return true;
        }
      }
      return false;
    }
    
    public int hashCode() {
      return hc;
    }
    
    public String toString() {
      return "[CK :"+section+":"+name+"]";
    }
  }

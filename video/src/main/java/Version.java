import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Increments the compile number in a source file.
 * 
 */
public class Version {

  /**
   * Starts the application.
   * 
   * @param args
   *          the arguments.
   */
  public static void main(String args[]) {
    // The source file path is required as the first argument.
    File fin = new File(args[0]);
    BufferedReader br = null;

    try {
      br = new BufferedReader(new FileReader(fin), 10 * 1024);
    } catch (Exception ex) {
      System.err.println("Version: " + ex.getMessage());
      return;
    }

    File fout = new File(fin.getAbsoluteFile().getParentFile(), "Version.tmp");
    BufferedWriter bw = null;

    try {
      bw = new BufferedWriter(new FileWriter(fout));
    } catch (Exception ex) {
      System.err.println("Version: " + ex.getMessage());
      return;
    }

    boolean failed = false;
    try {
      String line = br.readLine();
      while (line != null) {
        // Only trimmed lines starting with this prefix are rewritten, and the new line has no
        // leading indentation.
        if (line.trim().startsWith("String compile = ")) {
          int qm1 = line.indexOf('"');
          int qm2 = line.lastIndexOf('"');
          // The text between the first and last double quote must be a decimal integer.
          String ver = line.substring(qm1 + 1, qm2);
          int verval = new Integer(ver).intValue();
          verval += 1;
          String aver = new String((new Integer(verval)).toString());
          // Pads to four digits: "0027" becomes 28, then "000028", then "0028". 9999 wraps to
          // "0000".
          String zaver = new String("0000" + aver);
          zaver = zaver.substring(zaver.length() - 4);
          String line2 = new String("String compile = \"" + zaver + "\";");
          bw.write(line2, 0, line2.length());
          bw.newLine();
        } else {
          bw.write(line, 0, line.length());
          bw.newLine();
        }
        line = br.readLine();
      }
    } catch (Exception ex) {
      System.err.println("Version: " + ex.getMessage());
      failed = true;
    }

    try {
      br.close();
    } catch (Exception ex) {
      System.err.println("Version: " + ex.getMessage());
    }

    try {
      bw.close();
    } catch (Exception ex) {
      System.err.println("Version: " + ex.getMessage());
      failed = true;
    }

    // The temporary file is written beside the input, then takes the place of the input; if the
    // rewrite failed, it is dropped and the input stays as it was.
    if (failed) {
      fout.delete();
      return;
    }
    fin.delete();
    fout.renameTo(fin);
  }

  /**
   * The version of this software.
   * 
   * @return the version string
   */
  public static String getVersion() {
    // Fixed string; main does not change it.
    return new String("01.01.0028");
  }
}

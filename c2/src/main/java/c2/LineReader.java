package c2;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * Same as the Streams LineNumberReader,
 * but skips empty lines and comments
 * starting with '#'
 * Lines are trimmed, so a comment may
 * also be indented
 */

class LineReader {

    BufferedReader br;
    int line;

    LineReader(final Reader r) {
        br = new BufferedReader(r);
        line = 0;
    }

    int getLine() {
        return line;
    }

    /**
     * Returns the next line that is neither empty nor a '#' comment. Lines ending in a backslash
     * are joined with the backslash dropped. End of input or an error gives null, even while a
     * continued line is pending.
     */
    String readLine() {
        try {
            String s;
            String ss;
            do {
                s = "";
                do {
                    if (s.endsWith("\\"))
                        s = s.substring(0, s.length() - 1);
                    ss = br.readLine();
                    if (ss == null) return null;
                    s += ss;
                    // Counts physical lines, so after a joined line this is the number of its last
                    // part.
                    line++;
                    s = s.trim();
                } while (s.endsWith("\\"));
            } while (s.length() == 0 || s.startsWith("#"));
            return s;
        } catch (Exception e) {
            System.err.println("EXCEPTION AT LINE READER");
            e.printStackTrace(System.out);
            return null;
        }
    }

}

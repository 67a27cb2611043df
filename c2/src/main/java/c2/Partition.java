/*
 * Breaks a string into lines that fill an ellipse, for text drawn inside a rounded shape. The
 * constructor sizes the ellipse from the text's area in character cells. doPartition cuts lines to
 * the widths calcWidth reads off the ellipse, retrying with a 10% wider ellipse until all text
 * fits. The lines end up in v, and yoffs gives the vertical offset of the first.
 */
package c2;

import java.awt.FontMetrics;
import java.util.Vector;

public class Partition {

    public Vector v;
    String s;
    FontMetrics fm;
    public int ch, // char height
            cw,    // char width
            sc,    // square
            dx,    // desired width
            dy;    // desired height

    public int yoffs;

    public Partition(final String s, FontMetrics fm) {
        this.s = s;
        v = new Vector();
        ch = fm.getHeight();
        cw = fm.charWidth(' ');
        sc = ch * cw;
        int l = s.length();
        // Width grows with the square root of the text area; e.g. ch 10, cw 5 and 100 characters
        // give sqrt(40000/π) = 112, at least 12 character widths, with dy half that, 56.
        dx = (int) Math.sqrt(sc * l * 8 / Math.PI);
        if (dx < 12 * cw) dx = 12 * cw;
        dy = dx / 2;
        doPartition();
    }

    void doPartition() {
        String sold = s;
        int i = dy / ch;
        // The row count is kept odd so rows sit evenly around the centre row k = 0; with dy 56 and
        // ch 10 that is 5 rows and yoffs (56 - 50) / 2 = 3.
        if (i % 2 == 0) i--;
        yoffs = (dy - i * ch) / 2;
        for (int k = -i / 2; k <= i / 2; k++) {
            int lln = calcWidth(k);
            int index = 0;
            if (lln < 6) {
                if (k <= 0) yoffs += ch;
            } else {
                if (s.length() < lln) {
                    index = s.length();
                    v.addElement(s.substring(0, index));
                } else {
                    index = s.lastIndexOf(' ', lln);
                    if (index < 0) index = 0;
                    // With no space within 15 characters of the limit, the word is cut at lln - 1
                    // and a hyphen added.
                    if (index < lln - 15) {
                        index = lln - 1;
                        v.addElement(s.substring(0, index) + "-");
                    } else if (index >= 0) {
                        v.addElement(s.substring(0, index));
                    }
                }
                s = s.substring(index);
            }
        }
        // text did not fit: retry with a larger ellipse
        if (s.length() != 0) {
            s = sold;
            v = new Vector();
            dx = (int) (dx * 1.1);
            dy = dx / 2;
            doPartition();
        }
    }

    int calcWidth(int n) {
        n = (n > 0) ? n : -n;
        // Row width in characters is dx·sqrt(1 - (2(n + 0.5)·ch/dy)²)/cw; for n 0, ch 10, dy 56,
        // dx 112 and cw 5 this gives 22.
        return (int) (dx * Math.sqrt(1 - Math.pow((2.0 * (n + 0.5) * ch / dy), 2)) / cw);
    }
}

/*
 * A 400 by 400 window holding one TextPanel; addLine logs to standard output, then passes name and
 * text to that panel.
 */
package c2;

import javax.swing.JFrame;

public class HistoryFrame extends JFrame {

    TextPanel tp;

    public HistoryFrame(final C2Node cn) {
        setSize(400, 400);
        getContentPane().add(tp = new TextPanel());
    }

    public void addLine(String name, String text) {
        System.out.println("HistoryFrame add line called");
        tp.addLine(name, text);
    }
}

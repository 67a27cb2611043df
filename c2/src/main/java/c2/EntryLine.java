/*
 * A raised-bevel input bar: a text field and two image buttons, placed by hand in doLayout.
 * Pressing Enter in the field or clicking the first button hands the field's text to the local
 * avatar's setText, and the second button hands it to setWhisperText. Tooltips come from the
 * configuration, and button icons are loaded relative to the applet code base.
 */
package c2;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * Used to send text to other users in
 * the world.
 */

public class EntryLine extends JPanel implements ActionListener {

    JTextField jtf;

    JButton jbt1, jbt2;

    C2Node cn;

    public EntryLine(final C2Node cn) {
        this.cn = cn;
        // With a null layout, positions come only from doLayout below.
        setLayout(null);
        setBorder(new BevelBorder(BevelBorder.RAISED));
        add(jtf = new JTextField());
        add(jbt1 = new JButton());
        add(jbt2 = new JButton());

        jtf.setToolTipText(cn.getCfg().getIProperty("entryline.textarea.tip"));
        jtf.setText("");
        jbt1.setBorderPainted(false);
        jbt1.setFocusPainted(false);
        jbt1.setToolTipText(cn.getCfg().getIProperty("entryline.button1.tip"));
        jbt2.setBorderPainted(false);
        jbt2.setFocusPainted(false);
        jbt2.setToolTipText(cn.getCfg().getIProperty("entryline.button2.tip"));

        // A failing icon URL stops the remaining icons from being set; the exception is printed
        // and construction carries on.
        try {
            jbt1.setIcon(new ImageIcon(new URL(cn.getApplet().getCodeBase(), "c2/images/send-0.gif")));
            jbt1.setPressedIcon(new ImageIcon(new URL(cn.getApplet().getCodeBase(), "c2/images/send-2.gif")));
            jbt1.setRolloverIcon(new ImageIcon(new URL(cn.getApplet().getCodeBase(), "c2/images/send-1.gif")));
            jbt2.setIcon(new ImageIcon(new URL(cn.getApplet().getCodeBase(), "c2/images/whisper-0.gif")));
            jbt2.setPressedIcon(new ImageIcon(new URL(cn.getApplet().getCodeBase(), "c2/images/whisper-2.gif")));
            jbt2.setRolloverIcon(new ImageIcon(new URL(cn.getApplet().getCodeBase(), "c2/images/whisper-1.gif")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        jbt1.addActionListener(this);
        jbt2.addActionListener(this);
        jtf.addActionListener(this);
    }

    public void doLayout() {
        Insets in = getInsets();
        // The field takes the width minus 100 pixels for the two 50-pixel buttons and is inset 5
        // pixels top and bottom; e.g. a 400x50 panel with 2-pixel insets gives a field 296 wide
        // and 36 high.
        jtf.setBounds(in.left, in.top + 5, getSize().width - in.right - in.left - 100, getSize().height - in.top - in.bottom - 10);
        // The send button takes the rightmost 50 pixels and the whisper button the 50 before it;
        // both are measured from the full width, without the right inset.
        jbt1.setBounds(getSize().width - 50, in.top, 50, getSize().height - in.top - in.bottom);
        jbt2.setBounds(getSize().width - 100, in.top, 50, getSize().height - in.top - in.bottom);
    }

    public Dimension getPreferredSize() {
        // Asks for a fixed height of 50 and no width of its own.
        return new Dimension(0, 50);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String s = jtf.getText();
            // Empty text is ignored, and the field is cleared only after the avatar call returns,
            // so a call that throws leaves the text in place.
            if (!s.equals("")) {
                if (e.getSource() == jtf || e.getSource() == jbt1) {
                    cn.getMyAvatar().setText(jtf.getText());
                }
                if (e.getSource() == jbt2) {
                    cn.getMyAvatar().setWhisperText(jtf.getText());
                }
                jtf.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toggleWhisper(UserAvatar u) {
        System.out.println("ToggleWhisper");
    }

}

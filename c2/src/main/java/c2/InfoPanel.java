/*
 * A window showing a TxInterface object's text in a wrapping text area. setTxObject loads the
 * text, makes it editable or not, shows the matching button card and opens the window. Editable
 * objects get OK and Cancel, and OK writes the edited text back through setTxText. Read-only
 * objects get a single OK that only hides the window.
 */
package c2;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InfoPanel extends JFrame implements ActionListener {

    public InfoPanel(final C2Node cn) {
        // jp comes from its field initializer, which runs before this constructor body, so it
        // already exists here.
        jp.setLayout(new BorderLayout());
        this.getContentPane().add(jp);
        jt = new JTextArea(10, 40);
        jt.setLineWrap(true);
        jp.add("Center", jt);
        jp2 = new JPanel();
        jp2.setLayout(new GridLayout(1, 4));
        jb_ok1 = new JButton("OK");
        jb_cancel = new JButton("Cancel");
        jp2.add(new JLabel());
        jp2.add(jb_ok1);
        jp2.add(jb_cancel);
        jp2.add(new JLabel());
        jp3 = new JPanel();
        jp3.setLayout(new GridLayout(1, 3));
        jb_ok2 = new JButton("OK");
        jp3.add(new JLabel());
        jp3.add(jb_ok2);
        jp3.add(new JLabel());
        jb_ok1.addActionListener(this);
        jb_ok2.addActionListener(this);
        jb_cancel.addActionListener(this);
        jp1 = new JPanel();
        jp1.setLayout(cl = new CardLayout());
        jp1.add("1", jp2);
        jp1.add("2", jp3);
        jp.add("South", jp1);
        pack();
    }

    JPanel jp = new JPanel();
    JPanel jp1, jp2;
    JTextArea jt;
    JPanel jp3;
    JButton jb_ok1, jb_ok2, jb_cancel;

    CardLayout cl;
    TxInterface tx;

    public void setTxObject(final TxInterface tx) {
        this.tx = tx;
        jt.setText(tx.getTxText());
        jt.setEditable(tx.editallowed());
        cl.show(jp1, tx.editallowed() ? "1" : "2");
        doLayout();
        show();
    }

    public void actionPerformed(ActionEvent e) {
        // Only the editable card's OK saves; Cancel and the read-only OK just hide the window.
        if (e.getSource() == jb_ok1)
            tx.setTxText(jt.getText());
        setVisible(false);
    }

    public void updateText() {
        // Reloads the text from the current object, so setTxObject must have been called first or
        // tx is still null.
        jt.setText(tx.getTxText());
    }

}

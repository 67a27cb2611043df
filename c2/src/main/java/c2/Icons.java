/*
 * A component that paints nothing and, because contains returns false, takes no mouse input; it
 * only keeps the node.
 */
package c2;

import javax.swing.JComponent;

import java.awt.Graphics;

/**
 * Panels with gizmos
 */
class Icons extends JComponent {

    C2Node cn;

    public Icons(final C2Node cn) {
        this.cn = cn;
    }

    public boolean contains(int x, int y) {
        return false;
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
    }
}

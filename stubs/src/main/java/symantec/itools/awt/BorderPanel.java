// Stand-in for the widget library class symantec.itools.awt.BorderPanel: a plain panel (its layout and children are the caller's).
package symantec.itools.awt;

import java.awt.Panel;

public class BorderPanel extends Panel {
}

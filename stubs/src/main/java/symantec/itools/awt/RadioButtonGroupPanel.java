// Stand-in for the widget library class symantec.itools.awt.RadioButtonGroupPanel: a plain panel holding the radio checkboxes.
package symantec.itools.awt;

import java.awt.Panel;

public class RadioButtonGroupPanel extends Panel {
}

/*
 * ActionListener with an empty handler, so the events it receives have no effect.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerListener implements ActionListener
{
    public TimerListener() {
    }

    public void actionPerformed(ActionEvent et) {
    }
}

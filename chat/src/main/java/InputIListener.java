/*
 * Item listener that copies the item currently selected in the chat's inputBox into its tf text
 * field.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InputIListener implements ItemListener
{
	SwingChat parent;

	public InputIListener(SwingChat chat)
	{
		parent=chat;
	}

	public void itemStateChanged(ItemEvent ie)
	{
		String tempString=(String)parent.inputBox.getSelectedItem();
		parent.tf.setText(tempString);
	}
}

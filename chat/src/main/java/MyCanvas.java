/*
 * AWT canvas that keeps a SwingChat reference and whose paint method draws nothing.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;

class MyCanvas extends Canvas
{
	SwingChat parent;
	ActionListener l;
	Image image;

	public MyCanvas(SwingChat chat)
	{
		parent=chat;
	}

	public void paint(Graphics g)
	{
	}
}

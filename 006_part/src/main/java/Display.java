import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The panel the video is shown on. The VideoPlayer hands it each frame to be drawn.
 */
public class Display extends Canvas {
  /** The frame shown. */
  private Image image;

  /**
   * Keeps the image and repaints; called from the decoder and player threads.
   */
  public void draw(Image img) {
    image = img;
    repaint();
  }

  /**
   * Draws over the old frame without clearing, so the video does not flicker.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if (image != null)
      g.drawImage(image, 0, 0, this);
  }
}

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The panel the video is shown on. The VideoPlayer hands it each frame to be drawn.
 */
public class Display extends Canvas {
  /** The frame shown. */
  private Image image;

  /**
   * Keeps a copy of the image and repaints; called from the decoder and player threads. The copy is
   * made on the caller's thread, so painting never waits for the image's producer, which the
   * player locks while it flushes the image.
   */
  public void draw(Image img) {
    BufferedImage copy = new BufferedImage(Math.max(1, img.getWidth(null)), Math.max(1, img.getHeight(null)), BufferedImage.TYPE_INT_RGB);
    copy.getGraphics().drawImage(img, 0, 0, null);
    image = copy;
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

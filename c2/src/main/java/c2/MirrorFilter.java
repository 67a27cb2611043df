/*
 * Mirrors an image left to right as its pixels pass to the consumer. setDimensions must come
 * first, since every rectangle's reversed rows are sent to the mirrored x computed from the stored
 * width.
 */
package c2;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Flips an image left to right; alpha is kept.
 */
class MirrorFilter extends ImageFilter {
  int width;

  public void setDimensions(int width, int height) {
    this.width = width;
    super.setDimensions(width, height);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
    byte row[] = new byte[w * h];
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        row[j * w + i] = pixels[off + j * scansize + w - 1 - i];
      }
    }
    // A rectangle at x with width w lands at width - x - w. In a 100-wide image, columns 10 to 29
    // go to 70 to 89.
    consumer.setPixels(width - x - w, y, w, h, model, row, 0, w);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
    int row[] = new int[w * h];
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        row[j * w + i] = pixels[off + j * scansize + w - 1 - i];
      }
    }
    consumer.setPixels(width - x - w, y, w, h, model, row, 0, w);
  }
}

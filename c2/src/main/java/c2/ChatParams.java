package c2;

import java.awt.FontMetrics;

/**
 * What a ChatEntry needs from its panel to break and paint its lines.
 */
interface ChatParams {
  boolean ready();

  int getWidth();

  FontMetrics getNameFM();

  FontMetrics getTextFM();

  int getMargin();
}

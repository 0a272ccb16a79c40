package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Node of a commit with a ref: a wide bar filled with the fill color, crossed by vertical stripes
 * and outlined in the edge color.
 */
final class StripedLinePainter extends GraphNodeStyle
{
  /**
   * Draws a ref node: an 11 by 7 filled bar with three stripes and an outline, centered in the
   * size-wide box. The caller's GC colors are left as they were.
   */
  @Override
  public void draw(GC gc, int size, int x, int y, Color edgeColor, Color fillColor)
  {
    // x and y are the top-left of a size-wide box; they are moved to its center.
    int radius = size / 2;
    x += radius;
    y += radius;

    gc.setAntialias(SWT.ON);

    Color oldBackground = gc.getBackground();
    Color oldForeground = gc.getForeground();
    // The colors are restored in finally, so the caller's GC keeps its colors even if drawing
    // throws.
    try {
      gc.setBackground(fillColor);
      gc.fillRectangle(x - 5, y - 3, 11, 7);

      gc.setForeground(edgeColor);
      // Stripes every third pixel, inside the outline.
      for (int stripeX = x - 3; stripeX < x + 5; stripeX += 3) {
        // With the step of 3 and the bound x + 5, the stripes fall at x - 3, x and x + 3.
        gc.drawLine(stripeX, y - 3, stripeX, y + 3);
      }
      // drawRectangle covers width + 1 by height + 1 pixels, so this 10 by 6 outline frames the
      // same 11 by 7 pixels the fill covers.
      gc.drawRectangle(x - 5, y - 3, 10, 6);
    } finally {
      gc.setForeground(oldForeground);
      gc.setBackground(oldBackground);
    }
  }
}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Node of a merged commit: a disc filled with the fill color and outlined with the edge color.
 */
final class FilledArcPainter extends GraphNodeStyle
{
  @Override
  public void draw(GC gc, int size, int x, int y, Color edgeColor, Color fillColor)
  {
    // x and y are the top-left of a size-wide box; they are moved to its center.
    int radius = size / 2;
    // For size 16 at (0, 0) the center is (8, 8).
    x += radius;
    y += radius;

    gc.setAntialias(SWT.ON);

    Color oldBackground = gc.getBackground();
    Color oldForeground = gc.getForeground();
    try {
      gc.setBackground(fillColor);
      // Fill is 9 wide and the outline 8, as drawArc covers one pixel more; the disc is 9 pixels
      // whatever the size.
      gc.fillArc(x - 4, y - 4, 9, 9, 0, 360);

      gc.setForeground(edgeColor);
      gc.drawArc(x - 4, y - 4, 8, 8, 0, 360);
    } finally {
      gc.setBackground(oldBackground);
      gc.setForeground(oldForeground);
    }
  }
}

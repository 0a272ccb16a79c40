package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Node drawn as a cross: two diagonal strokes in the edge color over a fill-colored disc.
 */
final class CrossNodeStyle extends GraphNodeStyle
{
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
    int oldWidth = gc.getLineWidth();
    // Colours and line width are restored even if drawing throws, so later drawing with the same
    // GC keeps them.
    try {
      gc.setBackground(fillColor);
      // The 7-pixel disc spans x-3 to x+3, the same span as the strokes, so the cross reaches
      // across it corner to corner.
      gc.fillOval(x - 3, y - 3, 7, 7);

      gc.setForeground(edgeColor);
      gc.setLineWidth(2);
      gc.drawLine(x - 3, y - 3, x + 3, y + 3);
      gc.drawLine(x - 3, y + 3, x + 3, y - 3);
    } finally {
      gc.setLineWidth(oldWidth);
      gc.setForeground(oldForeground);
      gc.setBackground(oldBackground);
    }
  }
}

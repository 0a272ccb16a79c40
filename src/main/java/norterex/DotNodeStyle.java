package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class DotNodeStyle extends GraphNodeStyle
{
  @Override
  public void draw(GC gc, int size, int x, int y, Color edgeColor, Color fillColor)
  {
    // x and y are the top-left of a size-wide box; they are moved to its center.
    int radius = size / 2;
    x += radius;
    y += radius;

    gc.setAntialias(SWT.ON);

    Color oldColor = gc.getBackground();
    try {
      gc.setBackground(edgeColor);
      // A 9-pixel edge disc with a 5-pixel fill on top leaves a 2-pixel ring.
      gc.fillOval(x - 4, y - 4, 9, 9);

      gc.setBackground(fillColor);
      gc.fillOval(x - 2, y - 2, 5, 5);
    } finally {
      gc.setBackground(oldColor);
    }
  }
}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Node drawn as a short horizontal bar: a fill-colored bar with an edge-colored outline.
 */
final class LineNodeStyle extends GraphNodeStyle
{
  @Override
  public void draw(GC gc, int size, int x, int y, Color edgeColor, Color fillColor)
  {
    // x and y are the top-left of a size-wide box; they are moved to its center.
    int radius = size / 2;
    // For example, size 10 gives radius 5, so a box at 0,0 is centered at 5,5; the bar itself has
    // a fixed size whatever size is.
    x += radius;
    y += radius;

    gc.setAntialias(SWT.ON);

    // The GC is used for other drawing too, so both colors are restored in finally, even when
    // drawing throws.
    Color oldBackground = gc.getBackground();
    Color oldForeground = gc.getForeground();
    try {
      gc.setBackground(fillColor);
      // The fill is one pixel larger than the outline because SWT's drawRectangle covers width+1
      // by height+1 pixels; both span x-4..x+4 and y-2..y+2.
      gc.fillRectangle(x - 4, y - 2, 9, 5);

      gc.setForeground(edgeColor);
      gc.drawRectangle(x - 4, y - 2, 8, 4);
    } finally {
      gc.setForeground(oldForeground);
      gc.setBackground(oldBackground);
    }
  }
}

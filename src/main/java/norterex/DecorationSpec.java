package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A node decoration laid out for one row, painted with the row's line height at a position, with
 * the edge color and the fill color.
 */
public interface DecorationSpec
{
  void draw(GC gc, int size, int x, int y, Color edgeColor, Color fillColor);

  /**
   * Same as draw with the same arguments; size is the row's line height.
   */
  default void paint(GC gc, int size, int x, int y, Color edgeColor, Color fillColor)
  {
    draw(gc, size, x, y, edgeColor, fillColor);
  }
}

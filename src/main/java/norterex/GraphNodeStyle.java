package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Shared stateless node painters; draw takes size, x, y, edge color and fill color.
 */
public abstract class GraphNodeStyle implements DecorationSpec
{
  public static GraphNodeStyle dotStyle = new DotNodeStyle();
  public static GraphNodeStyle lineStyle = new LineNodeStyle();
  public static GraphNodeStyle crossStyle = new CrossNodeStyle();
  public static GraphNodeStyle mergeStyle = new StripedLinePainter();
  public static GraphNodeStyle branchStyle = new FilledArcPainter();

  public abstract void draw(GC gc, int size, int x, int y, Color edgeColor, Color fillColor);
}

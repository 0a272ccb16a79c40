package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * Colors used to paint the commit graph; initColors must run before any getter, and dispose
 * releases what it created.
 */
public abstract interface GraphColorScheme
{
  public abstract void initColors(Device paramDevice);

  public abstract void dispose();

  public abstract void fillColors(RoutePath paramRoutePath, List paramList, boolean paramBoolean1, boolean paramBoolean2, ColorSink paramColorSink);

  public abstract Color getNodeColor(Commit paramCommit, GraphRef paramRef, boolean paramBoolean);

  public abstract Color getLaneColor(Commit paramCommit, boolean paramBoolean);

  public abstract Color getLineColor(Commit paramCommit, boolean paramBoolean1, boolean paramBoolean2);

  public abstract Color getHeadColor(boolean paramBoolean);

  public abstract Color getDefaultColor();

  /**
   * True lets GraphColumn cache drawn images for this scheme.
   */
  public abstract boolean isSimple();
}

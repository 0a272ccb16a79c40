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
  public abstract void initColors(Device device);

  public abstract void dispose();

  public abstract void fillColors(RoutePath routePath, List merges, boolean selected, boolean bold, ColorSink colorSink);

  public abstract Color getNodeColor(Commit commit, GraphRef ref, boolean selected);

  public abstract Color getLaneColor(Commit commit, boolean selected);

  public abstract Color getLineColor(Commit commit, boolean selected, boolean bold);

  public abstract Color getHeadColor(boolean bold);

  public abstract Color getDefaultColor();

  /**
   * True lets GraphColumn cache drawn images for this scheme.
   */
  public abstract boolean isSimple();
}

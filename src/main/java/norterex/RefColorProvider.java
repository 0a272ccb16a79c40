package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * Supplies ref and head colors; initColors must run before the getters.
 */
public abstract interface RefColorProvider
{
  public abstract void initColors(Device device);

  /**
   * The counterpart of initColors; the getters are not for use after this.
   */
  public abstract void dispose();

  public abstract Color getRefColor(GraphRef ref);

  public abstract Color getHeadColor();
}

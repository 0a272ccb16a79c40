package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * One-dimensional point coordinate accessor.
 */
public interface PointAxis {

  /**
   * Picks one coordinate of the point so callers can work along either axis.
   */
  int getCoordinate (@NotNull Point point);

}

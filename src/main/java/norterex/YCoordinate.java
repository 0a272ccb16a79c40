package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the y component of a point; its name is "y".
 */
final class YCoordinate implements PointAxis {

  public int getCoordinate (@NotNull Point point) {
    return point.y;
  }

  @Override
public String toString () {
    return "y";
  }

}

package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the x component of a point; its name is "x".
 */
final class XCoordinate implements PointAxis {

  public int getCoordinate (@NotNull Point point) {
    return point.x;
  }

  @Override
public String toString () {
    return "x";
  }

}

package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PointFormatter {

  /**
   * The data argument may be null.
   */
  String format (@Nullable Object data, @NotNull Point point);

}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Layouting access.
 * <p/>
 */
public final class LayoutUtils {

  public static final PointAxis xAxis = new XCoordinate ();
  public static final PointAxis yAxis = new YCoordinate ();

  /**
   * Returns null when no inset is stored or the stored value is not a Point.
   */
  public static Point getInset (@NotNull Control control) {
    final Object prop = control.getData ("miratra.layout.inset");
    return prop instanceof Point ? (Point) prop : null;
  }

  public static void setInset (@NotNull Control control, Point inset) {
    // Passing null clears the stored inset.
    control.setData ("miratra.layout.inset", inset);
  }

  public static @NotNull Point getLayoutSize (@NotNull Control control) {
    return getSize (control, true);
  }

  public static @NotNull Point getSize (@NotNull Control control, boolean flush) {
    // A cached preferred size always wins over computing, so flush only matters when nothing is
    // cached.
    final Point preferred = getPreferredSize (control);
    final Point result = preferred != null ? preferred : computeSize (control, flush);
    return result;
  }

  /**
   * Computes the size without using the cached preferred size.
   */
  public static @NotNull Point computeDefaultSize (@NotNull Control control) {
    return computeSize (control, true);
  }

  public static @NotNull Point computeSize (@NotNull Control control, boolean flush) {
    return control.computeSize (SWT.DEFAULT, SWT.DEFAULT, flush);
  }

  //////////////////////////////////////////////////////////////////////////
  // Preferred Size
  //////////////////////////////////////////////////////////////////////////

  public static Point getPreferredSize (@NotNull Control control) {
    // Returns null when no preferred size is cached; getSize then falls back to computing.
    final Object prop = control.getData ("miratra.layout.preferredSize");
    return prop instanceof Point ? (Point) prop : null;
  }

  /**
   * Sets current size as preferred size.
   */
  public static void cachePreferredSize (@NotNull Control control) {
    // Caches the current layout size, which may itself be an already cached value.
    setPreferredSize (control, getLayoutSize (control));
  }

  public static void setPreferredSize (@NotNull Control control, Point size) {
    // Passing null removes the cache so later size requests compute again.
    control.setData ("miratra.layout.preferredSize", size);
  }

  //////////////////////////////////////////////////////////////////////////
  // Alignment
  //////////////////////////////////////////////////////////////////////////

  /**
   * Aligns a child component in its cell.
   * 
   * @param left
   *          whether to horizontally align to the left.
   *
   * @param top
   *          whether to vertically align to the top.
   */
  public static void align (@NotNull Control control, int childWidth, int childHeight, int cellX, int cellY, int cellWidth, int cellHeight, boolean left, boolean right, boolean top, boolean bottom) {
    // Centering is the default; integer division rounds toward zero, e.g. cell 11, child 4 gives
    // offset 3.
    int offsetX = cellX + (cellWidth - childWidth) / 2;
    int offsetY = cellY + (cellHeight - childHeight) / 2;

    if (left) {
      offsetX = cellX;
    }
    if (top) {
      offsetY = cellY;
    }
    if (right) {
      // With both left and right set, the child is stretched to the full cell width instead of
      // being right-aligned.
      if (left) {
        childWidth = cellWidth;
      } else {
        offsetX = cellX +  cellWidth - childWidth;
      }
    }
    if (bottom) {
      // With both top and bottom set, the child is stretched to the full cell height.
      if (top) {
        childHeight = cellHeight;
      } else {
        offsetY = cellY + cellHeight - childHeight;
      }
    }

    control.setBounds (offsetX,offsetY,childWidth,childHeight);
  }

}

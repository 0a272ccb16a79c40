package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * An axis-aligned rectangle stored by its edges.
 */
public final class EdgeRectangle {
  /**
   * Right and bottom are exclusive: the width is right minus left, the height bottom minus top.
   */
  final int left;
  final int top;
  final int right;
  final int bottom;

  /**
   * This constructor doesn't check the size, so a zero-size rectangle gives an empty region.
   */
  EdgeRectangle(Rectangle region) {
    this.left = region.x;
    this.right = region.x + region.width;
    this.top = region.y;
    this.bottom = region.y + region.height;
  }

  /**
   * The order is left, right, top, bottom; a zero or negative width or height fails the guard.
   */
  public EdgeRectangle(int left, int right, int top, int bottom) {
    Guard.require(right > left);
    Guard.require(bottom > top);
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  public EdgeRectangle intersect(@NotNull EdgeRectangle other) {
    int newLeft= Math.max(left, other.left);
    // Example: 0 to 10 and 5 to 20 give 5 to 10; 0 to 5 and 5 to 10 touch and give null.
    int newRight= Math.min(right, other.right);
    // Regions that only touch share no area and give null, not an empty region.
    if (newLeft >= newRight) {
      return null;
    }
    int newTop= Math.max(top, other.top);
    int newBottom= Math.min(bottom, other.bottom);
    if (newTop >= newBottom) {
      return null;
    }
    return new EdgeRectangle(newLeft, newRight, newTop, newBottom);
  }

  /**
   * The candidate spans the given increments from its top-left corner; both increments must be
   * positive.
   */
  public int overlapArea(int candidateLeft, int candidateTop, int horizontalIncrement, int verticalIncrement) {
    Guard.require(horizontalIncrement > 0);
    Guard.require(verticalIncrement > 0);
    int xOverlap= MathUtil.overlap(left, right, candidateLeft, candidateLeft+horizontalIncrement);
    int yOverlap= MathUtil.overlap(top, bottom, candidateTop, candidateTop+verticalIncrement);
    // The overlap area, 0 when the regions are apart on either axis.
    return xOverlap * yOverlap;
  }

  public Rectangle toRectangle() {
    return new Rectangle(left, top, right - left, bottom - top);
  }
}

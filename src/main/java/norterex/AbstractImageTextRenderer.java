package norterex;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Draws an optional image followed by the element's text, truncated to fit the cell width.
 */
public abstract class AbstractImageTextRenderer extends CheckBoxColumn {
  /**
   * End truncation is the default until setFormat replaces it.
   */
  private TextTruncator format = TextTruncator.endTruncation;

  protected abstract String getElementText(Object element);

  protected AbstractImageTextRenderer(String title) {
    super(title);
  }

  @NotNull
  public final String getDisplayText(@NotNull Object elem) {
    if (elem == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      String text = this.getElementText(elem);
      if (text == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return text;
      }
    }
  }

  @Override
  protected void paintCell(@NotNull Event e, @NotNull Object elem) {
    if (e == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (elem == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      // paintCell only measures the cell, as called from the measure callback: width is image + 4
      // px gap + text + 2 px.
      Image image = this.getImage(elem);
      int horizontalOffset = 0;
      int measuredHeight = 0;
      if (image != null) {
        Rectangle imageBounds = image.getBounds();
        // With a 16 px image and 50 px text, the width comes to 16 + 4 + 50 + 2 = 72.
        horizontalOffset = imageBounds.width + 4;
        measuredHeight = imageBounds.height;
      }

      String text = this.getElementText(elem);
      Point textExtent = e.gc.stringExtent(text);
      horizontalOffset += textExtent.x;
      horizontalOffset += 2;
      int rowHeight = Math.max(measuredHeight, textExtent.y);
      e.width = horizontalOffset;
      // The height only ever grows, so a taller row height set by someone else is kept.
      e.height = Math.max(e.height, rowHeight);
    }
  }

  @Override
  protected void measureCell(@NotNull Event e, @NotNull Object elem) {
    if (e == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (elem == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      // measureCell does the drawing: the image is centred vertically and the text starts 4 px
      // after it.
      Image image = this.getImage(elem);
      int x = e.x;
      if (image != null) {
        Rectangle imageBounds = image.getBounds();
        int imageY = e.y + (e.height - imageBounds.height) / 2;
        e.gc.drawImage(image, x, imageY);
        x += imageBounds.width;
        x += 4;
      }

      FontMetrics metrics = e.gc.getFontMetrics();
      int lineHeight = metrics.getHeight();
      // The padding is clamped at zero so text in a row shorter than one line starts at the top
      // and does not shift upward.
      int verticalPadding = Math.max(0, (e.height - lineHeight) / 2);
      int textY = e.y + verticalPadding;
      String text = this.getElementText(elem);
      TableItem item = (TableItem)e.item;
      Rectangle cellBounds = item.getBounds(e.index);
      // The width left for text is the cell width minus the part already used by the image,
      // measured from e.x.
      int availableWidth = cellBounds.width - x + e.x;
      String displayedText = this.format.truncateToWidth(text, availableWidth, e.gc);
      // The final true draws the text with a transparent background, so the erased background
      // stays visible.
      e.gc.drawString(displayedText, x, textY, true);
    }
  }

  protected final int compareTexts(Object left, Object right, boolean descending) {
    if (left == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (right == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      String leftText = this.getElementText(left);
      String rightText = this.getElementText(right);
      // The identity check is a shortcut: the same String, or both texts null, compare as equal.
      if (leftText == rightText) {
        return 0;
      } else {
        // Null texts are ordered before applying the direction, so their position does not flip
        // when the order is descending.
        int comparison = Equality.compareNulls(leftText, rightText);
        if (comparison != 0) {
          return comparison;
        } else {
          int result = Equality.compare(leftText, rightText);
          return Equality.applyOrder(result, descending);
        }
      }
    }
  }

  /**
   * Subclasses override this to show an image; null means the cell shows text only.
   */
  protected Image getImage(Object value) {
    return null;
  }

  public void setFormat(TextTruncator fmt) {
    if (fmt == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.format = fmt;
    }
  }
}

package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A sheet of image layers, drawn on top of each other.
 * <p/>
 * Each layer may contain an image and an X/Y offset for alignment.
 *
 * @see ImageLayer
 */
public final class ImageSheet implements CellContent {

  /**
   * Creates a sheet that is just as large as the given image.
   */
  @NotNull
  public static ImageSheet create (@NotNull Image image) {
    // The sheet takes the image's full bounds, so a zero-sized image fails the positive-size check
    // in the constructor.
    final Rectangle imageBounds = image.getBounds ();
    return new ImageSheet (imageBounds.width, imageBounds.height);
  }

  /**
   * Creates a sheet that is larger on bottom/right as the given image.
   */
  @NotNull
  public static ImageSheet createPadded (@NotNull Image image, int paddingX, int paddingY) {
    final Rectangle imageBounds = image.getBounds ();
    // Padding only grows the bottom/right edge; a negative padding that reaches the image size
    // fails the constructor check.
    return new ImageSheet (imageBounds.width + paddingX, imageBounds.height + paddingY);
  }

  /**
   * Creates a sheet with one layer added. Just a convenience for the most common case.
   */
  public static ImageSheet createWithLayer (@Nullable Image image) {
    // Returns null rather than an empty sheet, so callers must handle a null result for a null
    // image.
    if (image == null) {
      return null;
    }

    final ImageSheet sheet = ImageSheet.create (image);
    sheet.addLayer ().setImage (image);
    return sheet;
  }

  private final List layers = new ArrayList ();
  private final int width;
  private final int height;

  private ImageSheet (int width, int height) {
    // Both dimensions must be strictly positive; a 0 or negative size is rejected here.
    Guard.require (width > 0 && height > 0);

    this.width = width;
    this.height = height;
  }

  /**
   * Draws all visible layers of the sheet.
   * <p/>
   * The layers are vertically centered in the given height, based on the first layer.
   *
   * @param x      paint location x
   * @param y      paint location y
   * @param height (bounding) height
   * @param event  the underlying PAINT event
   */
  public void paint (int x, int y, int height, @NotNull Event event) {
    // Computed once per paint so every layer shares the same vertical shift and stays aligned to
    // the first layer.
    final int imageOffset = computeOffset (height);

    for (Iterator it = layers.iterator (); it.hasNext ();) {
      final ImageLayer layer = (ImageLayer) it.next ();
      // Layers without an image or marked invisible are skipped but still keep their place in the
      // drawing order.
      if (layer.image != null && layer.visible) {
        final int drawX = x + layer.offsetX;
        // Layers are drawn in insertion order, so later layers paint over earlier ones.
        final int drawY = y + layer.offsetY + imageOffset;
        event.gc.drawImage (layer.image, drawX, drawY);
      }
    }
  }

  public int getWidth () {
    return width;
  }

  public int getHeight () {
    return height;
  }

  @NotNull
  public ImageLayer addLayer () {
    final ImageLayer layer = new ImageLayer ();
    layers.add (layer);
    return layer;
  }

  /**
   * Computes an image row offset, according to the given cell height and layers.
   * <p/>
   * Here only the first layer is considered to compute the center.
   * The other layers' offsets are relative to the first layer.
   */
  private int computeOffset (int cellHeight) {
    final int imageOffset;
    if (layers.size () > 0) {
      final ImageLayer layer1 = (ImageLayer) layers.get (0);
      // Uses the stored height from setImage, so a first layer with no image yields no centering
      // at all.
      final int imageHeight = layer1.imageHeight;

      if (imageHeight > 0) {
        // Example: cell 20, image 16, offsetY 0 gives (20-16)/2 = 2; the first layer's own offsetY
        // is subtracted so its final position is centered, and the result is clamped so it never
        // shifts upward.
        imageOffset = Math.max (0, ((cellHeight - imageHeight) / 2) - layer1.offsetY);
      } else {
        imageOffset = 0;
      }
    } else {
      imageOffset = 0;
    }

    return imageOffset;
  }

}

package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Manages an image that is periodically replaced by a different image, with throttling.
 */
public abstract class ThrottledImageHolder {
  /**
   * Throttles refresh runs to at most one every 50 ms.
   */
  private final DeferredTask updater = new DeferredTask(50, new ImageHolderTask(this));
  boolean running;

  /**
   * Sets a new image to show.
   *
   * @param image the new image to show, possibly <code>null</code> to show no image
   */
  protected abstract void setImage(Image image);

  /**
   * Starts showing a sequence of images.  Stops showing images when <code>false</code> is passed in.
   * Must be called in the UI thread.
   *
   * @param newValue whether to show a sequence of images
   */
  public void setActive(boolean newValue) {
    Fonts.checkUiThread();

    // Repeated calls with the same value do nothing.
    if (running == newValue) {
      return;
    }

    running = newValue;

    if (newValue) {
      updater.schedule();
    } else {
      updater.cancel();
      // When stopped, the image is cleared; a run already posted finds running false and does
      // nothing.
      setImage(null);
    }
  }

  /**
   * Updates the image in the holder with a new image.
   */
  public void refreshImage() {
    setImage(DialogIcons.getRefreshingIcon());
  }
}

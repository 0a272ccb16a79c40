package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Holds the compare preview icons; the getters return null until loadImages has run.
 */
public class ComparePreviewImages {
  private static Image failureImage;
  private static Image nextImage;
  private static Image previousImage;
  private static Image refreshImage;

  /**
   * Must be called once before any getter is used, since the images are stored in static fields.
   */
  public static void loadImages() {
    failureImage = loadImage("failure.png");
    nextImage = loadImage("small-diff-next.png");
    previousImage = loadImage("small-diff-previous.png");
    refreshImage = loadImage("small-refresh.png");
  }

  public static Image getFailureImage() {
    return failureImage;
  }

  public static Image getRefreshImage() {
    return refreshImage;
  }

  public static Image getPreviousImage() {
    return previousImage;
  }

  public static Image getNextImage() {
    return nextImage;
  }

  private static Image loadImage(String name) {
    return Fonts.getImageLoader().load("/images/comparepreview/" + name);
  }
}

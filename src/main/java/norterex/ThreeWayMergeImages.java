package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Static holder of merge toolbar images; loadImages must run exactly once before the getters
 * return non-null.
 */
public final class ThreeWayMergeImages
{
  private static Image previousImage;
  private static Image nextImage;
  private static Image allImage;
  private static Image leftRightAboveMergeImage;
  private static Image leftMergeImage;
  private static Image mergeRightImage;

  public static void loadImages()
  {
    // allImage doubles as the loaded flag, so a second call fails this guard.
    Guard.require(allImage == null);

    nextImage = loadImage("conflict-next.png");
    previousImage = loadImage("conflict-previous.png");

    allImage = loadImage("mergelayout-all.png");
    leftRightAboveMergeImage = loadImage("mergelayout-left-right-above-merge.png");
    leftMergeImage = loadImage("mergelayout-left-merge.png");
    mergeRightImage = loadImage("mergelayout-merge-right.png");
  }

  public static Image getAllImage() {
    return allImage;
  }

  public static Image getLeftRightAboveMergeImage() {
    return leftRightAboveMergeImage;
  }

  public static Image getLeftMergeImage() {
    return leftMergeImage;
  }

  public static Image getMergeRightImage() {
    return mergeRightImage;
  }

  public static Image getNextImage() {
    return nextImage;
  }

  public static Image getPreviousImage() {
    return previousImage;
  }

  /**
   * All names resolve below one resource folder.
   */
  private static Image loadImage(String aName) {
    return Fonts.getInstance().getImage("/images/threewaymerge/" + aName);
  }
}

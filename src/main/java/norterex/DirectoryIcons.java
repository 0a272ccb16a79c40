package norterex;

import org.eclipse.swt.graphics.Image;

public final class DirectoryIcons extends IconRegistry {

  /**
   * Stays null until loadIcon runs; getIcon returns whatever was last loaded.
   */
  private static Image icon;

  public static void loadIcon() {
    icon = loadImage("directories.png");
  }

  public static Image getIcon() {
    return icon;
  }

  private static Image loadImage(String imageName) {
    return Fonts.getImages().loadImage("/images/gitapp/" + imageName);
  }
}

package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Static holders for the repository view's images. Each name is looked up through Fonts under
 * /images/hgapp/.
 */
public final class RepositoryViewIcons extends IconRegistry {
   /**
    * Null until loadIcons runs; getDirectoryIcon returns whatever was loaded last.
    */
   private static Image directoryIcon;

   public static void loadIcons() {
      directoryIcon = loadImage("directories.png");
   }

   public static Image getDirectoryIcon() {
      return directoryIcon;
   }

   /**
    * The sheet of repository overlay markers, one tile per marker in row 0; loaded on first use.
    */
   private static Image overlays;

   public static Image getOverlays() {
      if (overlays == null) {
         overlays = loadImage("repository-overlays.png");
      }
      return overlays;
   }

   private static Image loadImage(String name) {
      // Names resolve under the /images/hgapp/ resource folder.
      return Fonts.getInstance().getImage("/images/hgapp/" + name);
   }
}

package norterex;

import org.eclipse.swt.graphics.Image;

public final class DirectoryIcons2 extends IconRegistry {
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

   private static Image loadImage(String name) {
      // Names resolve under the /images/hgapp/ resource folder.
      return Fonts.getInstance().getImage("/images/hgapp/" + name);
   }
}

package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the project tree: groups, projects and the overlay of a project that is open
 * elsewhere. Null until loadIcons runs.
 */
public final class ProjectIcons extends IconRegistry {
   private static Image projectGroupIcon;
   private static Image projectIcon;
   private static Image lockedIcon;

   /**
    * Must run before the getters are used; until then each of them returns null.
    */
   public static void loadIcons() {
      projectGroupIcon = loadImage("project-group.png");
      projectIcon = loadImage("project.png");
      lockedIcon = loadImage("project-locked-overlay.png");
   }

   public static Image getProjectGroupIcon() {
      return projectGroupIcon;
   }

   public static Image getProjectIcon() {
      return projectIcon;
   }

   public static Image getLockedIcon() {
      return lockedIcon;
   }

   private static Image loadImage(String name) {
      // Names resolve under the /images/hgapp/ resource folder, as the other icon sets do.
      return Fonts.getInstance().getImage("/images/hgapp/" + name);
   }
}

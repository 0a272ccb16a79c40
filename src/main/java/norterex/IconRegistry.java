package norterex;

/**
 * Base of the icon sets that are loaded at startup. Loads the shared icons of the change kinds.
 */
public class IconRegistry {
  protected IconRegistry() {
  }

  /**
   * Touches every icon once, so later getImage calls return the kept image without loading.
   */
  public static void loadIcons() {
    for (Icon icon : Icon.values()) {
      icon.getImage();
    }
  }
}

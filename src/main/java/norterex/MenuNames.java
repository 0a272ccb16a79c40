package norterex;

/**
 * Menu titles as fixed English strings.
 */
final class MenuNames {
  public static String getFileMenuName() {
    return "File";
  }

  public static String getEditMenuName() {
    return "Edit";
  }

  public static String getViewMenuName() {
    return "View";
  }
}

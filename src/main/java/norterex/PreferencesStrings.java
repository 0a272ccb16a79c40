package norterex;

/**
 * Texts of the menu entry that opens the preferences.
 */
public final class PreferencesStrings {

  private PreferencesStrings() {
  }

  public static String getLabel() {
    // The label ends with an ellipsis because the entry opens a dialog.
    return DialogStrings.appendEllipsis("Preferences");
  }

  public static String getDescription() {
    return "Configure the application's preferences.";
  }
}

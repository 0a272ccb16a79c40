package norterex;

public final class SettingsLabels {
  public static String getTitle() {
    return "Settings";
  }

  /**
   * The window name is taken from the shared dialog text.
   */
  public static String getWindowName() {
    return DialogStrings.getMakeDefaultText();
  }

  /**
   * Returns the title with an ellipsis appended, as used for menu entries that open a dialog.
   */
  public static String getLocalizedTitle() {
    return DialogStrings.appendEllipsis( getTitle() );
  }

  public static String getWindowDescription() {
    return "Configure the settings for this window.";
  }

  public static String getTabSizeLabel() {
    return "Tab Size";
  }

  public static String getFontFamilyLabel() {
    return "Font Family";
  }

  public static String getFontSizeLabel() {
    return "Font Size";
  }

  public static String getShowWhitespacesLabel() {
    return "Show whitespaces";
  }

  public static String getShowLineNumbersLabel() {
    return "Show line numbers";
  }

  public static String getPreviewLabel() {
    return "Preview";
  }

  public static String getFontSizeHint() {
    return "font size";
  }
}

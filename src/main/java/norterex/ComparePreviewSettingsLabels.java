package norterex;

/**
 * Texts of the compare preview's settings entry.
 */
public final class ComparePreviewSettingsLabels {
  /**
   * Holds only static texts and is never instantiated.
   */
  private ComparePreviewSettingsLabels() {
  }

  public static String getTitle() {
    // The plain title; getLocalizedTitle adds the ellipsis to it.
    return "Preview Settings";
  }

  /**
   * The menu entry opens a dialog, so the title gets an ellipsis.
   */
  public static String getLocalizedTitle() {
    return DialogStrings.appendEllipsis( getTitle() );
  }
}

package norterex;

/**
 * Strings for the online help entry of the Help menu.
 */
public final class HelpStrings {
  /**
   * Both texts are fixed English strings.
   */
  public static String getLabel() {
    return "Online Help";
  }

  public static String getDescription() {
    return "Open the NorteRex online help in a web browser.";
  }
}

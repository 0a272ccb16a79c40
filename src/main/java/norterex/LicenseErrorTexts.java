package norterex;

/**
 * Fixed English texts shown when a license file cannot be read.
 */
final class LicenseErrorTexts {
  /**
   * Used as the error's title; errorMessage gives the advice shown below it.
   */
  public static String errorTitle() {
    return "The license file could not be read.";
  }

  public static String errorMessage() {
    return "Please make sure the file exists and is readable, and specify the right one.";
  }
}

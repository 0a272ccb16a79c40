package norterex;

import java.util.Locale;

/**
 * How file names compare on this platform: Windows and Mac file systems ignore case, so names are
 * compared in lower case there.
 */
public final class FileNameCase {
  private FileNameCase() {
  }

  public static boolean isCaseSensitive() {
    // Only Windows and Mac count as case-insensitive; every other platform compares names exactly.
    return !Platform.isWindows() && !Platform.isMac();
  }

  /**
   * The form of the name that compares equal to every name the file system takes for the same.
   */
  public static String normalizeCase(String name) {
    if (name == null || isCaseSensitive()) {
      return name;
    }
    // A fixed locale keeps the lower-casing the same on every machine; some locales, such as
    // Turkish, lower-case "I" differently.
    return name.toLowerCase(Locale.ENGLISH);
  }
}

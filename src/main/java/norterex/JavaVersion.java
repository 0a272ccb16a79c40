package norterex;

import java.awt.Desktop;

/**
 * The version of the running Java and the features that depend on it.
 */
public final class JavaVersion {
  /**
   * Read once, when the class loads.
   */
  private static final String VERSION = System.getProperty("java.version", "");

  private JavaVersion() {
  }

  /**
   * The version as the runtime reports it, for example "1.8.0_202" or "17.0.2".
   */
  public static String get() {
    return VERSION;
  }

  public static boolean isJava7OrLater() {
    return isAtLeast("1.7");
  }

  /**
   * Compares the running version with a minimum such as "1.6" or "11"; "1.x" and "x" stand for the
   * same release.
   */
  public static boolean isAtLeast(String minimalVersion) {
    int[] current = parse(VERSION);
    int[] minimal = parse(minimalVersion);
    for (int i = 0; i < Math.max(current.length, minimal.length); i++) {
      // Missing parts count as 0, so "11" equals "11.0.0" and isAtLeast("11") holds on 11.
      int left = i < current.length ? current[i] : 0;
      int right = i < minimal.length ? minimal[i] : 0;
      if (left != right) {
        return left > right;
      }
    }
    return true;
  }

  /**
   * True where java.awt.Desktop can open files with the system's own programs.
   */
  public static boolean isDesktopSupported() {
    try {
      return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
    } catch (Throwable e) {
      return false;
    }
  }

  private static int[] parse(String version) {
    String[] parts = version.split("[._\\-+]");
    // A leading "1" is dropped only when more parts follow. So "1.8.0_202" parses to 8, 0, 202,
    // while "17.0.2" parses to 17, 0, 2.
    int start = parts.length > 1 && "1".equals(parts[0]) ? 1 : 0;
    int[] numbers = new int[Math.max(parts.length - start, 1)];
    for (int i = start; i < parts.length; i++) {
      numbers[i - start] = leadingNumber(parts[i]);
    }
    return numbers;
  }

  private static int leadingNumber(String part) {
    int end = 0;
    while (end < part.length() && Character.isDigit(part.charAt(end))) {
      end++;
    }
    // Only leading digits count: "202b09" gives 202, and a part without leading digits gives 0.
    return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
  }
}

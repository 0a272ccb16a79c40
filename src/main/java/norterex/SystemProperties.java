package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads JVM system properties, plus application properties named under a settable prefix.
 */
public class SystemProperties {

  /**
   * These constants are read once at class load; later property changes are not seen.
   */
  public static final String USER_NAME = getSystemProperty("user.name");
  public static final String USER_HOME = getSystemProperty("user.home");
  public static final String USER_DIR = getSystemProperty("user.dir");
  public static final String FILE_ENCODING = getSystemPropertyOrDefault("file.encoding", "UTF-8");
  public static final String TEMP_DIR = getSystemProperty("java.io.tmpdir");
  public static final String OS_NAME = getSystemProperty("os.name");
  public static final String OS_VERSION = getSystemProperty("os.version");
  public static final String LINE_SEPARATOR = getSystemPropertyOrDefault("line.separator", "\n");

  /**
   * Prefix joined by "." to the names used by the prefixed getters; change it before those reads.
   */
  public static String prefix = "miratra";

  public static void setPrefix(final String inStr) {
    prefix = inStr;
  }

  public static String getProperty(final String name) {
    return getSystemProperty(withPrefix(name));
  }

  public static String getPropertyOrDefault(final String name, final String defValue) {
    return getSystemPropertyOrDefault(withPrefix(name), defValue);
  }

  public static boolean getBooleanProperty(@NotNull final String name, final boolean defValue) {
    return getSystemBooleanProperty(withPrefix(name), defValue);
  }

  public static int getIntProperty(@NotNull final String name, final int min, final int max, final int defaultValue) {
    return getSystemIntProperty(withPrefix(name), min, max, defaultValue);
  }

  public static String getSystemProperty(final String name) {
    return System.getProperty(name);
  }

  public static String getSystemPropertyOrDefault(final String name, final String defValue) {
    return System.getProperty(name, defValue);
  }

  public static boolean getSystemBooleanProperty(@NotNull final String name, final boolean defValue) {
    return parseBoolean(System.getProperty(name), defValue);
  }

  public static int getSystemIntProperty(@NotNull final String name, final int min, final int max, final int defaultValue) {
    // Range bounds must be ordered and the default must itself lie within them.
    Guard.require(min < max);
    Guard.require(MathUtil.inRange(min, defaultValue, max));

    final String prop = getSystemProperty(name);
    try {
      // A missing property passes null, which parseInt rejects with NumberFormatException, so the
      // default is returned.
      final int val = Integer.parseInt(prop);
      return MathUtil.inRange(min, val, max) ? val : defaultValue;
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static String withPrefix(final String name) {
    // A name that already carries the prefix is kept as is instead of gaining it twice.
    if (name.startsWith(prefix + ".")) {
      if (!NodeFormatter.isEnabled()) {
        System.err.println("FileViewFilter '" + name + "' already has a prefix.");
      }
      return name;
    }

    return prefix + "." + name;
  }

  private static boolean parseBoolean(final String value, final boolean defValue) {
    // Only the exact lower-case words are accepted; "TRUE" or a missing value gives the default.
    if ("true".equals(value)) return true;

    if ("false".equals(value)) return false;

    return defValue;
  }
}

package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Tells whether this is a debug run and describes windows for the log.
 */
public final class Describer {
  // A debug run is asked for with the "debug" system property; every other run is a release run.
  private static final boolean debug = SystemProperties.getBooleanProperty("debug", false);

  public static boolean isDebug() {
    return debug;
  }

  public static boolean isRelease() {
    return !debug;
  }

  /**
   * Returns the same flag as isDebug.
   */
  public static boolean isEnabled() {
    return debug;
  }

  public static String describe(Object object) {
    if (object == null) {
      return "null";
    }
    // Class name, identity hash in hex and toString, for example "Shell@1b6d3586 title"; the hash
    // tells apart objects whose text looks the same.
    return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object)) + " " + object;
  }

  public static String describeShell(Shell shell) {
    if (shell == null) {
      return "";
    }
    if (shell.isDisposed()) {
      return " [disposed]";
    }
    return " [" + shell.getText() + " " + shell.getBounds() + "]";
  }
}

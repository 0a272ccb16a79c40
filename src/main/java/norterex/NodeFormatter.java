package norterex;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.swt.widgets.Shell;

/**
 * Tells in which mode the program runs (debug, test or batch) and formats objects for log and
 * error messages with their identity, so that two equal-looking objects can be told apart.
 */
public final class NodeFormatter {
  /** Whether this is a debug run, asked for with the "debug" system property. */
  public static final boolean debug = Describer.isDebug();

  // Tests and batch runs set these system properties; interactive runs leave them unset.
  private static final boolean testMode = SystemProperties.getBooleanProperty("test", false);
  private static final boolean batchMode = SystemProperties.getBooleanProperty("batch", false);

  private NodeFormatter() {
  }

  public static boolean isDebug() {
    return debug;
  }

  /** Same as {@link #isDebug()}, under the name some callers use. */
  public static boolean isEnabled() {
    return debug;
  }

  /** Same as {@link #isDebug()}, under the name some callers use. */
  public static boolean isActive() {
    return debug;
  }

  public static boolean isTestMode() {
    return testMode;
  }

  public static boolean isBatchMode() {
    return batchMode;
  }

  /**
   * The class name and identity hash of the object, such as "TreeNode@1b2c3d"; "null" for null.
   */
  public static String toIdentityString(Object object) {
    if (object == null) {
      return "null";
    }
    // The identity hash tells apart objects that are equal by equals; it is not guaranteed unique,
    // so two objects may still share one.
    return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
  }

  /**
   * The identity of the object, followed for a shell by its title and bounds.
   */
  public static String format(Object object) {
    // Only shells get the extra details; any other object, null included, gives just its identity.
    if (object instanceof Shell) {
      return toIdentityString(object) + formatDetails((Shell) object);
    }
    return toIdentityString(object);
  }

  /**
   * The identity of the object followed by its own text, as a suffix for a node's toString.
   */
  public static String describe(Object object) {
    // Example: a TreeNode gives " (TreeNode@1b2c3d)", leading space included, so it can be
    // appended as is.
    return " (" + toIdentityString(object) + ")";
  }

  public static String formatDetails(Shell shell) {
    return Describer.describeShell(shell);
  }

  public static String formatStackTrace(Throwable throwable) {
    StringWriter writer = new StringWriter();
    PrintWriter printer = new PrintWriter(writer);
    throwable.printStackTrace(printer);
    // Flushes so that every line of the trace reaches the StringWriter before it is read.
    printer.flush();
    return writer.toString();
  }
}

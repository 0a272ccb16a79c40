package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the log of the Subversion submodule jobs and the checks they make on their arguments.
 */
public final class LoggerHolder {
  /**
   * Every Subversion submodule job shares this one sink under this category name.
   */
  private static final LogSink LOG = LogManager.getLogSink("norterex.core.svn.submodules");

  private LoggerHolder() {
  }

  @NotNull
  public static LogSink getLogger() {
    return LOG;
  }

  /**
   * Fails, after logging, where a condition that the code relies on does not hold.
   */
  public static void assertTrue(boolean condition) {
    Guard.require(condition);
  }

  @NotNull
  public static <T> T checkNotNull(T value) {
    return Guard.requireNonNull(value);
  }
}

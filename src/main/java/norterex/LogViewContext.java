package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The context a log view is built in: the log frame itself, or the context of a dialog that lets
 * the user choose from the log.
 */
public interface LogViewContext {
  /**
   * Runs the work of the view on the UI thread; a log frame drops work that arrives after its
   * shell was disposed.
   */
  @NotNull
  default Dispatcher getDispatcher() {
    // This default checks no shell: it passes every piece of work on as it comes.
    return Fonts::runAsync;
  }
}

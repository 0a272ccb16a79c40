package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work of a window on its UI thread.
 */
public interface Dispatcher {
  /**
   * Work that touches the window's widgets goes through here, since SWT allows that only on its UI
   * thread.
   */
  void dispatch(@NotNull Runnable runnable);
}

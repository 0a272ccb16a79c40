package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Locks the log frame while background work of its model runs; the lock is taken on the first
 * begin and released on the matching last end, both on the UI thread through the dispatcher.
 * After stop no further lock is taken.
 */
final class BusyController {
  private final BusyIndicator indicator;
  private final BusyIndicator statusIndicator;
  private final LockHandler lockHandler;
  private final Dispatcher dispatcher;
  /**
   * Changed only inside dispatched tasks and in stop, all on the UI thread.
   */
  private int busyCount;
  private boolean stopped;

  BusyController(@NotNull BusyIndicator indicator, @NotNull BusyIndicator statusIndicator, @NotNull LockHandler lockHandler, @NotNull Dispatcher dispatcher) {
    this.indicator = indicator;
    this.statusIndicator = statusIndicator;
    this.lockHandler = lockHandler;
    this.dispatcher = dispatcher;
  }

  public void begin() {
    // Only the step up from zero takes the lock, so nested begins share one lock.
    dispatcher.dispatch(() -> {
      if (stopped) {
        return;
      }
      if (busyCount++ == 0) {
        lockHandler.lock();
      }
    });
  }

  public void end() {
    dispatcher.dispatch(() -> {
      // An end without a matching begin, or one after stop reset the count, is ignored so the
      // count never goes negative.
      if (busyCount == 0) {
        return;
      }
      if (--busyCount == 0 && !stopped) {
        lockHandler.unlock();
      }
    });
  }

  /**
   * Reads the count directly, so a begin still waiting in the dispatcher is not yet counted.
   */
  public boolean isBusy() {
    return busyCount > 0;
  }

  /**
   * Releases a lock still held and ignores later requests; called once the frame has closed.
   */
  public void stop() {
    Fonts.assertUiThread();
    if (stopped) {
      return;
    }
    stopped = true;
    // Releases only a lock actually held; zeroing the count makes ends still queued return early.
    if (busyCount > 0) {
      busyCount = 0;
      lockHandler.unlock();
    }
  }
}

package norterex;

/**
 * Utility class for running tasks in the UI thread with a delay.
 * <p>
 * This is useful for user interface updates that are throttled.
 */
public final class DelayedRunner {
  private final ThrottledRunner runner;
  private final int delay;

  /**
   * The task to run the next time the timer elapses.
   * Access to this field may only be done in a <code>synchronized(this)</code> block.
   */
  Runnable pending;

  /**
   * Creates a new instance.
   *
   * @param delay The minimum number of milliseconds between task invocations.  It may be 0 to run tasks immediately (after marshaling to the UI thread).
   */
  public DelayedRunner(int delay) {
    this.delay = delay;
    // With trailing true, a request made during a pending run still triggers a later run, so the
    // newest task is not lost.
    runner = new DelayedRunnerTimer(this, delay, true);
  }

  /**
   * Runs a task after the delay has elapsed.
   * <p>
   * Calling this method replaces any task scheduled earlier by the same instance.
   *
   * @param runnable the runnable to execute after the delay
   */
  public void schedule(Runnable runnable) {
    synchronized (this) {
      // Only the last scheduled task runs; earlier ones are replaced.
      pending = runnable;
    }

    if (delay == 0) {
      // With zero delay, the given runnable runs synchronously on the UI thread and the timer is
      // skipped.
      Fonts.runSync(new DelayedRunnerTask(this, runnable));
    } else {
      runner.schedule();
    }
  }
}

package norterex;

/**
 * Utility class for running tasks in the UI thread with throttling.
 */
public abstract class ThrottledRunner {
  final int delay;
  private final boolean repeating;
  final Runnable runTask;

  /**
   * Whether a run of the task has been posted to the UI thread.
   */
  boolean scheduled;

  /**
   * Set when the task is scheduled again while a run is already scheduled.
   */
  boolean pendingRun;

  /**
   * Whether a run of the task has been requested and not yet performed.
   */
  private boolean requested;

  /**
   * Executes the task.  This is invoked in the UI thread, at a throttled rate.
   */
  protected abstract void execute();

  /**
   * Creates a new instance.
   *
   * @param delay The minimum number of milliseconds between task invocations.
   * @param repeating the value to remember when <code>schedule()</code> is called while a run is already scheduled
   */
  public ThrottledRunner(int delay, boolean repeating) {
    this.delay = delay;
    this.repeating = repeating;
    this.runTask = new ThrottledRunnable(this);
  }

  /**
   * Schedules the task to be run asynchronously in the UI thread.
   */
  public final void schedule() {
    synchronized (this) {
      // The request flag stays set until a run consumes it, so a request made during execute
      // causes one more run after the delay.
      requested = true;

      if (scheduled) {
        // With repeating false, a second schedule before the run is just folded into the one
        // already posted.
        pendingRun = repeating;
      } else {
        scheduled = true;
        Fonts.runAsync(new FlushRunnable(this));
      }
    }
  }

  /**
   * Runs the task immediately.  Must be called in the UI thread.
   */
  public final void runNow() {
    Fonts.checkUiThread();
    synchronized (this) {
      requested = true;
    }
    runIfRequested();
  }

  /**
   * Marks the task as no longer scheduled.
   */
  public final void cancel() {
    synchronized (this) {
      // Only clears the posted flag; requested is left set, so an already posted flush can still
      // run the task.
      scheduled = false;
    }
  }

  void runIfRequested() {
    Fonts.checkUiThread();

    synchronized (this) {
      if (!requested) {
        return;
      }
      // Flags are cleared before execute, so schedule calls made during it are recorded as new
      // requests.
      requested = false;
      scheduled = false;
    }

    try {
      execute();
    } finally {
      synchronized (this) {
        // a request arrived while the task ran: run again after the delay
        if (requested) {
          scheduled = true;
          Fonts.runDelayed(delay, runTask);
        }
      }
    }
  }
}

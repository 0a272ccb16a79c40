package norterex;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs onTimer after a delay on one shared daemon timer, once or repeatedly; a zero delay disables
 * scheduling.
 */
public abstract class TimerAction {

  private static final Timer timer = new Timer(true);

  private final boolean repeating;

  private TimerTask pendingTask;
  private int delayMillis;
  private boolean running;

  protected abstract void onTimer();

  public TimerAction(final boolean repeating) {
    this.repeating = repeating;
  }

  public final synchronized void setDelay(final int delayMillis) {
    this.delayMillis = delayMillis;
  }

  /**
   * Does nothing while a task is pending, so repeated starts do not stack.
   */
  public final void start() {
    scheduleTask();
  }

  public final synchronized void cancel() {
    if (pendingTask == null) {
      return;
    }

    pendingTask.cancel();
    pendingTask = null;
  }

  public final void restart() {
    cancel();
    start();
  }

  private synchronized void scheduleTask() {
    if (delayMillis == 0) {
      return;
    }
    if (pendingTask != null) {
      return;
    }

    pendingTask = new TimerActionTask(this);
    timer.schedule(pendingTask, delayMillis);
  }

  final void runTask() {
    synchronized (this) {
      // A run that overlaps an unfinished one is dropped.
      if (running) {
        return;
      }
      running = true;
    }

    try {
      onTimer();

      synchronized (this) {
        // The pending task is cleared only after onTimer returns; if it throws, no new run can be
        // scheduled until cancel.
        pendingTask = null;

        if (repeating) {
          scheduleTask();
        }
      }
    } finally {
      synchronized (this) {
        running = false;
      }
    }
  }

}

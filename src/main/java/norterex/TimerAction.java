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
    final TimerTask task;
    synchronized (this) {
      // A run that overlaps an unfinished one is dropped.
      if (running) {
        return;
      }
      running = true;
      task = pendingTask;
    }

    try {
      onTimer();
    } catch (final RuntimeException e) {
      // Kept off the shared timer thread so other actions still run.
      e.printStackTrace();
    } finally {
      synchronized (this) {
        // The pending task is cleared once onTimer ends, unless cancel or restart replaced it
        // meanwhile.
        if (task != null && pendingTask == task) {
          pendingTask = null;

          if (repeating) {
            scheduleTask();
          }
        }
        running = false;
      }
    }
  }

}

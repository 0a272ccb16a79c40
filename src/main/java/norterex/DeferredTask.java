package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a task once after a delay, and again after each run while it is repeating.
 */
public final class DeferredTask {
    /**
     * Runs on the display thread: schedule and cancel check it, and the runner fires from the
     * timer.
     */
    final Runnable task;
    private int delay;

    boolean repeating = true;
    Runnable pending;

    /**
     * @param delay delay until the task runs.
     */
    public DeferredTask(int delay, @NotNull Runnable task) {
        this.delay = delay;
        this.task = task;
    }

    /**
     * Allows to change the delay after construction. The new delay will be active the next
     * time the countdown is started.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Controls whether the task should automatically be scheduled again after having run.
     */
    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    /**
     * Sets up the task to run after {@code delay}. (Re-)setting the timeout while
     * it is currently pending simply replaces any pending invocation.
     */
    public void schedule() {
        Fonts.checkThread();
        // A new runner replaces the old one as pending, so an earlier runner finds itself stale
        // and does nothing when its timer fires.
        pending = new DeferredTaskRunner(this);
        Fonts.timerExec(delay, pending);
    }

    /**
     * Aborts any pending task and disarms the trigger, if necessary.
     */
    public void cancel() {
        Fonts.checkThread();
        // A delay of -1 is passed to remove the pending runner's timer.
        if (pending != null)
            Fonts.timerExec(-1, pending);
        pending = null;
    }
}

package norterex;

/**
 * Runs when the UI thread goes idle: the scheduler then runs the tasks of the roots whose frames
 * have been idle long enough.
 */
class UpdateRunnable implements Runnable {
    final IdleTaskScheduler owner;

    UpdateRunnable(IdleTaskScheduler owner) {
        this.owner = owner;
    }

    public void run() {
        // Idle processing runs under the scheduler's monitor, so it never interleaves with other
        // code that locks the scheduler.
        synchronized (this.owner) {
            this.owner.processIdleTasks();
        }
    }
}

package norterex;

/**
 * Runnable wrapper so pending tasks can run via a scheduler.
 */
class RefreshTask6 implements Runnable {
    final FileWatchManager owner;

    RefreshTask6(FileWatchManager owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.runPendingTasks();
    }
}

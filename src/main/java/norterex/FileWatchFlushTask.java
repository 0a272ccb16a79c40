package norterex;

/**
 * Runnable wrapper so pending tasks can run via a scheduler.
 */
class FileWatchFlushTask implements Runnable {
    final FileWatchManager owner;

    FileWatchFlushTask(FileWatchManager owner) {
        this.owner = owner;
    }

    public void run() {
        // Runs on the executor; scheduleFlush submits it at most once until it starts.
        this.owner.runPendingTasks();
    }
}

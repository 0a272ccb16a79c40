package norterex;

/**
 * Releases fonts before exiting with -1, marking a failed startup.
 */
class ExitTask implements Runnable {

    final StartupRunnable task;

    ExitTask(StartupRunnable task) {
        this.task = task;
    }

    public void run() {
        Fonts.dispose();
        System.exit(-1);
    }
}

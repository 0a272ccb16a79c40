package norterex;

/**
 * Registers a shell activation listener so pending work is flushed when focus leaves the
 * application.
 */
class WindowCloseTask implements Runnable {
    final FileWatchManager owner;

    WindowCloseTask(FileWatchManager owner) {
        this.owner = owner;
    }

    public void run() {
        Fonts.register(new WindowCloseListener(this));
    }
}

package norterex;

/**
 * Runnable wrapper that triggers a reload of the owning manager.
 */
class ReloadTask2 implements Runnable {
    final FileWatchManager owner;

    ReloadTask2(FileWatchManager owner) {
        this.owner = owner;
    }

    public void run() {
        ReloadSupport.reload(this.owner);
    }
}

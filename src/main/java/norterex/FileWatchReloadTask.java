package norterex;

/**
 * Runnable wrapper that triggers a reload of the owning manager.
 */
class FileWatchReloadTask implements Runnable {
    final FileWatchManager owner;

    FileWatchReloadTask(FileWatchManager owner) {
        this.owner = owner;
    }

    public void run() {
        // Delegates to ReloadSupport with the owning manager.
        ReloadSupport.reload(this.owner);
    }
}

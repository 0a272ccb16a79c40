package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Starts watching a file; if watching fails it logs and posts a warning instead of propagating the
 * error.
 */
class FileMonitorTask implements Runnable {
    final File file;
    final MonitorCallback callback;
    final FileWatchManager owner;

    FileMonitorTask(FileWatchManager owner, File file, MonitorCallback callback) {
        this.owner = owner;
        this.file = file;
        this.callback = callback;
    }

    public void run() {
        try {
            this.owner.monitor.watch(this.file, this.callback, this.owner);
        } catch (IOException e) {
            FileWatchManager.LOG.warn(e.getMessage(), e);
            // Posted with id "inotify-limit", no title, warning severity and closeable, carrying
            // the original exception for details.
            this.owner.scheduler.post(new InotifyLimitWarning(this, "inotify-limit", null, "The file monitor is not working properly.", Severity.WARNING, null, true, e));
        }
    }
}

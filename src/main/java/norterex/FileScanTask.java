package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Scans one file through the monitor; failures are only logged.
 */
class FileScanTask implements Runnable {
    final File file;
    final FileWatchManager owner;

    FileScanTask(FileWatchManager owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void run() {
        try {
            this.owner.monitor.scan(this.file, this.owner);
        } catch (IOException e) {
            FileWatchManager.LOG.warn(e.getMessage(), e);
        }

    }
}

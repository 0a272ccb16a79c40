package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Rescans one file through the monitor; failures are only logged, same as FileScanTask.
 */
class FileRescanTask implements Runnable {
    final File file;
    final FileWatchManager owner;

    FileRescanTask(FileWatchManager owner, File file) {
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

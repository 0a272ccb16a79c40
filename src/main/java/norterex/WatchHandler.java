package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.filemonitor.FileEvent;
import com.miratra.sc.filemonitor.FileEventListener;

/**
 * Does the file monitor work of a FileWatchManager on its executor: starts the watches, whose
 * events become pending tasks of the manager, and scans roots by taking in every change the
 * backend has seen so far.
 */
final class WatchHandler {
    /** Roots are watched with their whole tree. */
    private static final WatchOptions OPTIONS = new WatchOptions(true);

    /**
     * Each change of the file's tree queues the callback for the event; the manager runs it with
     * its other pending tasks.
     */
    void watch(@NotNull File file, @NotNull final MonitorCallback callback, @NotNull final FileWatchManager owner)
            throws IOException {
        // The watch is registered under the absolute file, so a relative path resolves against the
        // current directory at this point.
        boolean watching = owner.fileMonitor.addWatch(file.getAbsoluteFile(), OPTIONS, new FileEventListener() {
            public void onFileEvent(@NotNull FileEvent event) {
                // Every event becomes its own task; EventTask equality is by callback and changed
                // file only, not by event kind.
                owner.addPendingTask(new EventTask(callback, event));
                // The change is handed on at once, so a window shows it without being refreshed.
                owner.scheduleFlush();
            }
        });
        // A watch that fails is an error only while the manager is active; otherwise the failure
        // is ignored.
        if (!watching && owner.isActive()) {
            throw new IOException("Can't watch " + file);
        }
    }

    /**
     * Waits until the backend has delivered the changes made so far, then runs the work they
     * queued.
     */
    void scan(@NotNull File file, @NotNull FileWatchManager owner) throws IOException {
        // A false result is only logged; the flush below is scheduled either way.
        if (!owner.fileMonitor.waitForChanges()) {
            FileWatchManager.LOG.debug("No changes seen for " + file);
        }
        owner.scheduleFlush();
    }

    /**
     * Hands one event to its callback; equal while callback and changed file are, so that a file
     * changed several times before a flush is reported once.
     */
    private static final class EventTask implements Runnable {
        private final MonitorCallback callback;
        private final FileEvent event;

        EventTask(MonitorCallback callback, FileEvent event) {
            this.callback = callback;
            this.event = event;
        }

        public void run() {
            callback.onFileEvent(event);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof EventTask)) {
                return false;
            }
            EventTask task = (EventTask) other;
            // Two events of different kinds for the same file and callback compare equal.
            return callback.equals(task.callback) && event.getFile().equals(task.event.getFile());
        }

        @Override
        public int hashCode() {
            // Combines the same two values that equals compares, so equal tasks hash alike.
            return callback.hashCode() * 31 + event.getFile().hashCode();
        }

        @Override
        public String toString() {
            return "Change of " + event.getFile();
        }
    }
}

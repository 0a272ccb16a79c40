package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.filemonitor.FileMonitor;

/**
 * Watches the files of the repository roots that frames show. Roots start being watched when the
 * first frame shows them; the work that file changes cause is queued and run soon after on the
 * executor, equal work once, and again when the application loses the focus or when asked. Every watch and scan runs on the executor, never on the
 * UI thread.
 */
public final class FileWatchManager implements FileWatcher, StatusTracker {
    static final LogSink LOG = LogManager.getLogSink("norterex.filemonitor");

    @NotNull
    final WatchHandler monitor;
    @NotNull
    final FileMonitor fileMonitor;
    @NotNull
    final NotificationPoster scheduler;
    @NotNull
    private final ProcessListener executor;

    // root -> frames showing it
    private final Map framesByRoot = new HashMap();
    /**
     * Insertion-ordered set: equal tasks collapse to one, and the rest run in the order they were
     * queued.
     */
    private final Set pendingTasks = new LinkedHashSet();
    /**
     * True from scheduleFlush until runPendingTasks starts; guarded by this.
     */
    private boolean flushScheduled;

    public FileWatchManager(@NotNull WatchHandler monitor, @NotNull FileMonitor fileMonitor,
                            @NotNull NotificationService notifier, @NotNull ProcessListener executor) {
        this.monitor = monitor;
        this.fileMonitor = fileMonitor;
        this.scheduler = new NotificationPoster(notifier);
        this.executor = executor;
        // The activation listener needs the display, so it is installed on the UI thread.
        Fonts.runAsync(new WindowCloseTask(this));
    }

    public boolean isActive() {
        return fileMonitor.isActive();
    }

    /**
     * A root shown by its first frame is scanned once, so that changes made while it was not
     * shown are seen.
     */
    public synchronized void register(@NotNull File root, @NotNull ParentFrame frame) {
        // Lookup relies on File equality, so File objects with an equal path share one entry.
        Set frames = (Set) framesByRoot.get(root);
        if (frames == null) {
            frames = new HashSet();
            framesByRoot.put(root, frames);
            // Submitted under the lock but run later on the executor.
            executor.submit(new FileScanTask(this, root));
        }
        frames.add(frame);
    }

    public synchronized void unregister(@NotNull File root, @NotNull ParentFrame frame) {
        Set frames = (Set) framesByRoot.get(root);
        // A root is dropped only when its last frame goes; an unknown root or frame changes
        // nothing.
        if (frames != null && frames.remove(frame) && frames.isEmpty()) {
            framesByRoot.remove(root);
        }
    }

    /**
     * Starts watching the file; the callback hears of its changes. A failure is reported as a
     * notification.
     */
    public void watch(@NotNull File file, @NotNull MonitorCallback callback) {
        executor.submit(new FileMonitorTask(this, file, callback));
    }

    public void scan(@NotNull File file) {
        executor.submit(new FileScanTask(this, file));
    }

    public void rescan(@NotNull File file) {
        executor.submit(new FileRescanTask(this, file));
    }

    /**
     * Queues work caused by a file change; equal tasks queued twice run once.
     */
    public synchronized void addPendingTask(@NotNull Runnable task) {
        pendingTasks.add(task);
    }

    /**
     * Runs the queued work on the executor once the current events are handled.
     */
    public synchronized void scheduleFlush() {
        // Nothing is scheduled for an empty queue, and at most one flush is pending at a time.
        if (pendingTasks.isEmpty() || flushScheduled) {
            return;
        }
        flushScheduled = true;
        executor.submit(new FileWatchFlushTask(this));
    }

    /**
     * Runs the queued work in the order it was queued; a failing task does not stop the others.
     */
    public void runPendingTasks() {
        List tasks;
        synchronized (this) {
            // Reset before the tasks run, so work queued meanwhile schedules a new flush.
            flushScheduled = false;
            tasks = new ArrayList(pendingTasks);
            pendingTasks.clear();
        }
        // Tasks run outside the lock, so they can queue more work without blocking on it.
        for (Iterator it = tasks.iterator(); it.hasNext();) {
            Runnable task = (Runnable) it.next();
            try {
                task.run();
            } catch (RuntimeException e) {
                LOG.error("Task " + task + " failed: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Scans every root that a frame shows again, for example after the settings changed.
     */
    public void reload() {
        List roots;
        synchronized (this) {
            // Roots are copied under the lock and rescanned outside it.
            roots = new ArrayList(framesByRoot.keySet());
        }
        for (Iterator it = roots.iterator(); it.hasNext();) {
            rescan((File) it.next());
        }
    }

    /**
     * The status of the tracked working trees is scanned again by reloading them.
     */
    public void refresh() {
        reload();
    }

    /**
     * Reloads on the executor.
     */
    public void scheduleReload() {
        executor.submit(new FileWatchReloadTask(this));
    }

    /**
     * Posts notifications from any thread; they are published on the UI thread.
     */
    static final class NotificationPoster {
        @NotNull
        private final NotificationService notifier;

        NotificationPoster(@NotNull NotificationService notifier) {
            this.notifier = notifier;
        }

        void post(@NotNull final Notification notification) {
            // Publishing is deferred to the UI thread, so post returns at once.
            Fonts.runAsync(new Runnable() {
                public void run() {
                    notifier.publish(notification);
                }
            });
        }
    }
}

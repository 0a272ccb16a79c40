package norterex;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Queues refresh tasks per repository root: a task for a root that already has one waiting is
 * merged into it, and the waiting tasks run one after the other through the scheduler.
 */
public abstract class RootTaskQueue {
    private static final LogSink LOG = LogManager.getLogSink("q.rootTaskQueue");

    private final String name;
    private final TaskScheduler scheduler;
    /**
     * Insertion-ordered: roots run in the order they were first queued, and a merged task keeps
     * its root's place.
     */
    private final Map<RepositoryRoot, RootTask> pending = new LinkedHashMap<RepositoryRoot, RootTask>();

    protected RootTaskQueue(String name, TaskScheduler scheduler, ProcessListener processListener) {
        this.name = name;
        this.scheduler = scheduler;
    }

    protected final void enqueue(RootTask task) {
        synchronized (pending) {
            // The read and the replace share one lock, so two threads queuing for the same root
            // cannot both miss the waiting task.
            RootTask waiting = pending.get(task.getRoot());
            pending.put(task.getRoot(), waiting == null ? task : waiting.merge(task));
        }
        // A newer drain cancels the older one between two tasks; it then runs what is left.
        scheduler.schedule(new CancellableTask() {
            public String getName() {
                return name;
            }

            public void execute(Cancellable token) throws CancelledException {
                drain(token);
            }
        });
    }

    final void drain(Cancellable token) {
        // Checked only between tasks; a running task is not stopped here.
        while (!token.isCancelled()) {
            RootTask next;
            // The task is taken out under the lock and run outside it, so enqueue is not blocked
            // while a refresh runs.
            synchronized (pending) {
                Iterator<RootTask> it = pending.values().iterator();
                if (!it.hasNext()) {
                    return;
                }
                next = it.next();
                it.remove();
            }
            try {
                // A failed task is logged and not requeued; the drain goes on with the next root.
                next.run(null);
            } catch (OperationException e) {
                LOG.error(name + ": refresh of " + next.getRoot() + " failed", e);
            }
        }
    }
}

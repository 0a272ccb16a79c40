package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refreshes local repositories either by queueing a ProjectRefreshTask or by running one on the
 * calling thread.
 */
public final class ProjectRefresher extends BackgroundRefresher implements PathRefresher {

    private final @NotNull ResolverPolicy repositoryQueue;
    private final @NotNull Context progressListener;
    /** Tasks waiting to run, oldest first; guarded by itself. */
    private final LinkedList<ProjectRefreshTask> pending = new LinkedList<ProjectRefreshTask>();
    private @Nullable ProjectRefreshTask running;
    private boolean workerStarted;

    public ProjectRefresher(String threadName,
        TaskQueue queue,
        ResolverPolicy repositoryQueue,
        ProcessListener processListener,
        Context progressListener) {

        super(threadName, queue, processListener);
        this.repositoryQueue = repositoryQueue;
        this.progressListener = progressListener;
    }

    public void refresh(LocalRepository repository,
        Collection<RefreshRequest> originalPaths) {

        // Queued, non-flat, without progress reporting and without a finish callback.
        refreshWith(repository, originalPaths, false, false, null);
    }

    public void refreshSync(LocalRepository repository,
        Collection<RefreshRequest> originalPaths) {

        // Runs on the caller's thread, bypassing the queue, with no finish callback and no error
        // listener, so failures are thrown but not reported.
        new ProjectRefreshTask(repository, originalPaths, false, repositoryQueue, null, null).run(null);
    }

    /**
     * Queues a refresh of the paths, as refreshWith does.
     */
    public void refresh(LocalRepository repository,
        Collection<RefreshRequest> originalPaths, boolean forceFlat, boolean withProgress,
        @Nullable RefreshFinishCallback finishRunnable) {

        refreshWith(repository, originalPaths, forceFlat, withProgress, finishRunnable);
    }

    public void refreshWith(LocalRepository repository,
        Collection<RefreshRequest> originalPaths, boolean forceFlat, boolean withProgress,
        @Nullable RefreshFinishCallback finishRunnable) {

        // The progress listener is passed only when withProgress is set; it then receives refresh
        // errors.
        enqueue(new ProjectRefreshTask(repository, originalPaths, forceFlat, repositoryQueue,
            finishRunnable, withProgress ? progressListener : null));
    }

    /**
     * Queues the task. A waiting task of the same repository absorbs it when the two can be
     * merged, so a burst of changes gives one refresh. Tasks run one after the other on the
     * refresher's thread.
     */
    void enqueue(ProjectRefreshTask task) {
        synchronized (pending) {
            for (ListIterator<ProjectRefreshTask> it = pending.listIterator(); it.hasNext();) {
                ProjectRefreshTask waiting = it.next();
                if (waiting.getRepository() == task.getRepository()) {
                    ProjectTask merged = waiting.merge(task);
                    if (merged != null) {
                        it.set((ProjectRefreshTask) merged);
                        return;
                    }
                }
            }
            pending.add(task);
            pending.notifyAll();
            if (!workerStarted) {
                workerStarted = true;
                startWorker(new Runnable() {
                    public void run() {
                        processTasks();
                    }
                });
            }
        }
    }

    private void processTasks() {
        while (true) {
            ProjectRefreshTask task;
            synchronized (pending) {
                while (pending.isEmpty()) {
                    try {
                        pending.wait();
                    } catch (InterruptedException e) {
                        workerStarted = false;
                        return;
                    }
                }
                task = pending.removeFirst();
                running = task;
            }
            try {
                if (!task.isCancelled()) {
                    task.run(null);
                }
            } catch (RuntimeException e) {
                // A failed refresh was reported by the task; the next task still runs.
                LogManager.getLogSink("norterex.refresh.thread").debug(e.getMessage(), e);
            } finally {
                synchronized (pending) {
                    running = null;
                }
            }
        }
    }

    /**
     * Cancels the waiting and the running tasks of the repository.
     */
    public void cancel(LocalRepository repository) {
        synchronized (pending) {
            for (Iterator<ProjectRefreshTask> it = pending.iterator(); it.hasNext();) {
                ProjectRefreshTask task = it.next();
                if (task.getRepository() == repository) {
                    task.cancel();
                    it.remove();
                }
            }
            if (running != null && running.getRepository() == repository) {
                running.cancel();
            }
        }
    }

    /**
     * Cancels every waiting task and the running one.
     */
    public void cancelAll() {
        synchronized (pending) {
            for (ProjectRefreshTask task : pending) {
                task.cancel();
            }
            pending.clear();
            if (running != null) {
                running.cancel();
            }
        }
        cancelQueuedTasks();
    }

    @Override
    public void refreshSyncGeneric(RefreshTarget refreshable,
        Collection<RefreshRequest> paths) {

        // Callers must pass a LocalRepository; any other RefreshTarget fails with a
        // ClassCastException.
        refreshSync((LocalRepository) refreshable, paths);
    }

    @Override
    public void refreshGeneric(RefreshTarget refreshable,
        Collection<RefreshRequest> paths) {

        refresh((LocalRepository) refreshable, paths);
    }

}

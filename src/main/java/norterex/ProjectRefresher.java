package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refreshes local repositories either by queueing a ProjectRefreshTask or by running one on the
 * calling thread.
 */
public final class ProjectRefresher extends RefreshBase implements Refresher {

    private final @NotNull ResolverPolicy repositoryQueue;
    private final @NotNull Context progressListener;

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
        Collection<PathEntry> originalPaths) {

        // Queued, non-flat, without progress reporting and without a finish callback.
        refreshWith(repository, originalPaths, false, false, null);
    }

    public void refreshSync(LocalRepository repository,
        Collection<PathEntry> originalPaths) {

        // Runs on the caller's thread, bypassing the queue, with no finish callback and no error
        // listener, so failures are thrown but not reported.
        new ProjectRefreshTask(repository, originalPaths, false, repositoryQueue, null, null).run(null);
    }

    public void refreshWith(LocalRepository repository,
        Collection<PathEntry> originalPaths, boolean forceFlat, boolean withProgress,
        @Nullable Refreshable3 finishRunnable) {

        // The progress listener is passed only when withProgress is set; it then receives refresh
        // errors.
        enqueue(new ProjectRefreshTask(repository, originalPaths, forceFlat, repositoryQueue,
            finishRunnable, withProgress ? progressListener : null));
    }

    @Override
    public void refreshSyncGeneric(RefreshTarget refreshable,
        Collection<PathEntry> paths) {

        // Callers must pass a LocalRepository; any other RefreshTarget fails with a
        // ClassCastException.
        refreshSync((LocalRepository) refreshable, paths);
    }

    @Override
    public void refreshGeneric(RefreshTarget refreshable,
        Collection<PathEntry> paths) {

        refresh((LocalRepository) refreshable, paths);
    }

}

package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Drops each listed stash in list order, then refreshes the whole tree once.
 */
final class StashDropJob extends RepositoryJob {

    private static final LogSink LOG = LogManager.getLogSink("norterex.task.stash");

    private final List stashes;

    public StashDropJob(ProjectContext repo, List stashes) {
        super(repo);
        this.stashes = stashes;
    }

    @Override
    protected InitListener execute(@NotNull ProjectLocation repository, @NotNull LogRequest operations,
                                   @NotNull Target jobTarget, @NotNull OperationRefresher vfsTree,
                                   @NotNull ProgressReporter progressReporter, @NotNull Cancellable cancelToken)
            throws OperationException
    {
        LOG.info("Stash drop " + repository + ": " + stashes);

        StashOperations stashOperations = operations.getStashOperations();
        for (Object o : stashes) {
            // Every element must be a CommitId, or the cast throws.
            CommitId sid = (CommitId)o;
            stashOperations.drop(sid, jobTarget.getOptions());
        }

        // Reached only if every drop succeeded; an exception leaves the later stashes in place and
        // skips the refresh.
        vfsTree.refresh(repository, Depth.INFINITY, false);
        return null;
    }
}

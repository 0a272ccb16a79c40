package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a stash, optionally restoring the index and dropping the stash.
 */
final class ApplyStashTask extends RepositoryTask {
    /**
     * Commit of the stash to apply; restoreIndex and dropStash are passed unchanged to the stash
     * command.
     */
    private final CommitId stash;
    private final boolean restoreIndex;
    private final boolean dropStash;

    public ApplyStashTask(ProjectContext k, @NotNull CommitId a, boolean restoreIndex, boolean dropStash) {
        super(k);
        stash = a;
        this.restoreIndex = restoreIndex;
        this.dropStash = dropStash;
    }

    @Override
    protected TaskResult run(@NotNull ProjectLocation commitGraph, @NotNull LogRequest session, @NotNull Target target, @NotNull OperationRefresher refresher, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
        if (commitGraph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (session == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (refresher == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (cancellable == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        LOG.debug("Stash apply " + commitGraph + ": " + this.stash + " (restoreIndex=" + this.restoreIndex + ";dropStash=" + this.dropStash + ")");
        progress.reportProgress(DialogStrings.appendEllipsis("Applying stash to " + commitGraph.getDirectory().getName()));
        // With dropStash the stash is removed by the same command.
        session.stashes().apply(this.stash, this.restoreIndex, this.dropStash, target.getCommandOptions());

        // Only the working tree is refreshed after applying.
        refresher.refresh(commitGraph, RefreshKind.WORKING_TREE, false);

        return null;
    }
}

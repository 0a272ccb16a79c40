package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a worktree at the stash target's path, checked out from the given URL.
 */
final class StashPathJob extends RepositoryJob {

    private final ProjectLocation stashTarget;
    private final RepoUrl targetPath;

    public StashPathJob(ProjectLocation stashTarget, @NotNull RepoUrl targetPath) {
        super(stashTarget.getProjectContext());
        this.stashTarget = stashTarget;
        this.targetPath = targetPath;
    }

    @Override
    protected InitListener execute(@NotNull ProjectLocation repo, @NotNull LogRequest operations, @NotNull Target jobTarget,
                                   @NotNull OperationRefresher vfsTree, @NotNull ProgressReporter progressReporter,
                                   @NotNull Cancellable cancelToken) {
        // Both preconditions fail fast: the job must belong to the same project, and the target
        // directory must not exist yet.
        Guard.require(repo.getProjectContext() == stashTarget.getProjectContext());
        Guard.require(!stashTarget.getDirectory().exists());

        VfsPath stashPath = stashTarget.getPath();
        operations.getWorktrees().addWorktree(stashPath, targetPath, jobTarget.getOptions());

        // The parent is refreshed shallowly, then the new worktree root one level deep.
        vfsTree.refresh(repo, Depth.EMPTY, true);

        vfsTree.refresh(stashTarget, Depth.IMMEDIATES, true);

        return null;
    }
}

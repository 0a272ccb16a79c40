package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reverts a commit as a reverse merge. It first writes a log line, then runs the revert against
 * the target's base branch.
 */
public final class ReverseMergeTask
    extends RepositoryTask
{
    public ReverseMergeTask(
        @NotNull ProjectContext context,
        @NotNull CommitId commitId,
        Integer mainline,
        boolean autoCommit)
    {
        super(context);
        this.commitId = commitId;
        // mainline may be null. It is passed to the revert handler unchanged.
        this.mainline = mainline;
        commitChanges = autoCommit;
    }   // ReverseMergeTask


    @Override
    protected TaskResult execute(
        @NotNull ProjectLocation r2,
        @NotNull LogRequest request,
        @NotNull Target target,
        @NotNull OperationRefresher context,
        @NotNull ProgressReporter callback,
        @NotNull Cancellable cancellable)
        throws OperationException
    {
        LOG.info("Reverse-merging " + r2 + " (commitId=" + commitId + ")");

        LocalGitRepository repository = request.getRepository();
        CommitDetails commit = repository.getCommit(commitId);

        // The log line reads, for example, "Fix x (reverse-merged from commit abc123)" followed by
        // a newline.
        StringBuilder sb = new StringBuilder();
        sb.append(commit.getSubject());
        sb.append(" (");
        sb.append("reverse-merged from commit");
        sb.append(" ");
        sb.append(commitId.getName());
        sb.append(")\n");
        RepositoryLog.forRepo(request.getDirectory()).log(sb.toString());

        request.getRevertHandler().revert(commitId, mainline, commitChanges, target.getBaseBranch());

        context.report(r2, TaskState.UPDATED, false);
        return null;
    }   // execute


    private final CommitId commitId;
    private final Integer mainline;
    private final boolean commitChanges;
}   // ReverseMergeTask

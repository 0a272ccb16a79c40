package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrite that recommits the target with a new message and then cherry-picks the commits after it.
 */
final class CherryPickAction
    extends RewriteAction
{
    public CherryPickAction(@NotNull ProjectContext context, @NotNull CommitId commitId, @NotNull String message, @NotNull AbstractHistoryEditor editor)
    {
        super(context, editor);

        if (commitId == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (message == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        commit = commitId;
        targetName = message;
    }

    @Override
    protected CommitId applyCommits(@NotNull List reachable, Object target,
                                    CommitRewriter rewriter, @NotNull ProgressReporter progress)
        throws OperationException
    {
        if (reachable == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        // The target is recommitted first, and its id is returned, not that of the last pick.
        CommitId lastCommitId = rewriter.commitWithMessage(targetName);

        ProgressIterator iterator = new ProgressIterator(reachable, progress);
        while (iterator.hasNext())
        {
            // Commits come oldest first, so each pick sits on the one before it.
            final CommitId cid = (CommitId)iterator.next();
            progress.report(DialogStrings.appendEllipsis("Cherry picking" + " " + CommitIds.shortId(cid)));

            rewriter.pickCommit(cid);
        }

        return lastCommitId;
    }

    @NotNull
    @Override
    protected MergeOutput resolveTarget(@NotNull LocalGitRepository repository)
            throws OperationException
    {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final CommitDetails target = repository.getCommit(commit);

        // A commit with no refs is treated as not found in the repository.
        if (target.getRefs().isEmpty()) {
            throw new OperationException("Commit " + commit + " not found.");
        }

        final CommitId commitId = target.getId();

        // The target set holds only this commit and merges are not collected; no extra target is
        // passed to applyCommits.
        final MergeOutput result = new MergeOutput(new MergeOutput(Collections.singleton(commitId), false), null);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    private final CommitId commit;
    private final String targetName;
}

package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks commits into the working tree of a project root, in the order given. A mainline
 * parent is used for a single merge commit; without commitAfter the changes are only applied to
 * the index and the working tree.
 */
public final class CherryPickTask
    extends RepositoryTask
{
    public CherryPickTask(
        @NotNull ProjectContext context,
        @NotNull List commitIds,
        Integer mainline,
        boolean commitAfter)
    {
        super(context);
        this.commitIds = commitIds;
        // mainline is null unless the parent picker chose one of a merge commit's parents.
        this.mainline = mainline;
        this.commitAfter = commitAfter;
    }   // CherryPickTask


    @Override
    protected TaskResult execute(
        @NotNull CommitGraph2 r2,
        @NotNull LogRequest request,
        @NotNull Target target,
        @NotNull Context3 context,
        @NotNull ProgressReporter callback,
        @NotNull Cancellable cancellable)
        throws OperationException
    {
        LOG.info("Cherry-picking " + r2 + " (commitIds=" + commitIds + ";mainline=" + mainline + ";commit=" + commitAfter + ")");

        Git git = new Git(request.getRepository().getRepository());
        for (Iterator it = commitIds.iterator(); it.hasNext();) {
            if (cancellable.isCancelled()) {
                break;
            }
            CommitId commitId = (CommitId) it.next();
            callback.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(commitId)));
            CherryPickResult result;
            try {
                org.eclipse.jgit.api.CherryPickCommand command = git.cherryPick().include(commitId.toObjectId()).setNoCommit(!commitAfter);
                if (mainline != null) {
                    command.setMainlineParentNumber(mainline.intValue());
                }
                result = command.call();
            } catch (GitAPIException e) {
                throw new OperationException("Cherry-picking " + commitId.getName() + " failed.", e);
            }
            // A conflict or a failure stops the remaining picks; the working tree keeps what the
            // failed pick left for the user to resolve.
            if (result.getStatus() != CherryPickResult.CherryPickStatus.OK) {
                context.report(r2, TaskState.UPDATED, false);
                throw new OperationException("Cherry-picking " + commitId.getName() + " stopped (" + result.getStatus() + ").",
                    result.getFailingPaths() != null ? "Failing paths: " + result.getFailingPaths().keySet() : "Resolve the conflicts and commit the result.");
            }
        }

        context.report(r2, TaskState.UPDATED, false);
        return null;
    }   // execute


    private final List commitIds;
    private final Integer mainline;
    private final boolean commitAfter;
}   // CherryPickTask

package norterex;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.dircache.DirCacheCheckout;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.merge.MergeStrategy;
import org.eclipse.jgit.merge.ResolveMerger;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.FileTreeIterator;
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
        @NotNull ProjectLocation r2,
        @NotNull LogRequest request,
        @NotNull Target target,
        @NotNull OperationRefresher context,
        @NotNull ProgressReporter callback,
        @NotNull Cancellable cancellable)
        throws OperationException
    {
        LOG.info("Cherry-picking " + r2 + " (commitIds=" + commitIds + ";mainline=" + mainline + ";commit=" + commitAfter + ")");

        Repository repository = request.getRepository().getRepository();
        // Commits are picked in list order. Cancellation is checked only between commits, so the
        // current pick finishes and earlier picks stay applied.
        for (Iterator it = commitIds.iterator(); it.hasNext();) {
            if (cancellable.isCancelled()) {
                break;
            }
            CommitId commitId = (CommitId) it.next();
            callback.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(commitId)));
            try {
                pick(repository, commitId);
            } catch (IOException e) {
                // The first failure ends the loop; commits picked before it remain in the working
                // tree.
                throw new OperationException("Cherry-picking " + commitId.getName() + " failed.", e);
            } catch (GitAPIException e) {
                throw new OperationException("Cherry-picking " + commitId.getName() + " failed.", e);
            }
        }

        // Reached after all picks or after a cancellation; a failed pick throws before this.
        context.report(r2, TaskState.UPDATED, false);
        return null;
    }   // execute


    /**
     * Merges the changes that the commit made relative to its mainline parent (the first one
     * unless another was chosen) into HEAD, then commits them with the commit's message and
     * author when commitAfter is set. A conflict stops with the conflicts left in the working
     * tree and the index.
     */
    private void pick(@NotNull Repository repository, @NotNull CommitId commitId) throws IOException, GitAPIException, OperationException {
        RevWalk walk = new RevWalk(repository);
        try {
            ObjectId headId = repository.resolve(Constants.HEAD);
            if (headId == null) {
                throw new OperationException("Cherry-picking needs a commit checked out.");
            }
            RevCommit head = walk.parseCommit(headId);
            RevCommit source = walk.parseCommit(commitId.toObjectId());
            // mainline is 1-based: mainline 2 takes getParent(1). Without one, the first parent
            // (index 0) is used.
            int parentIndex = mainline != null ? mainline.intValue() - 1 : 0;
            // A merge commit has no single parent to diff against, so it needs a chosen mainline.
            if (source.getParentCount() > 1 && mainline == null) {
                throw new OperationException("Commit " + commitId.getName() + " is a merge commit.", "Choose the parent that is the mainline.");
            }
            ResolveMerger merger = (ResolveMerger) MergeStrategy.RESOLVE.newMerger(repository);
            merger.setWorkingTreeIterator(new FileTreeIterator(repository));
            // A commit without parents gets no base, and the merge then runs without one.
            if (source.getParentCount() > parentIndex) {
                merger.setBase(walk.parseCommit(source.getParent(parentIndex)).getTree());
            }
            // These names label the sides in conflict markers; the picked side shows the commit's
            // short message.
            merger.setCommitNames(new String[] {"BASE", "HEAD", source.getShortMessage()});
            // Merges the changes from the base to the picked commit onto HEAD.
            if (!merger.merge(head, source)) {
                // failed() reports paths the merger could not touch at all, such as local changes
                // in the way. Otherwise the result holds content conflicts.
                if (merger.failed()) {
                    throw new OperationException("Cherry-picking " + commitId.getName() + " failed.", "Failing paths: " + merger.getFailingPaths().keySet());
                }
                // Stores the picked commit's message so the commit made after resolving the
                // conflicts can reuse it.
                repository.writeMergeCommitMsg(source.getFullMessage());
                throw new OperationException("Cherry-picking " + commitId.getName() + " stopped with conflicts.",
                        "Resolve the conflicts in " + merger.getUnmergedPaths() + " and commit the result.");
            }
            // Moves the index and working tree from HEAD's tree to the merged tree; lockDirCache
            // locks the index for this.
            DirCacheCheckout checkout = new DirCacheCheckout(repository, head.getTree(), repository.lockDirCache(), merger.getResultTreeId());
            // Throws rather than overwriting local changes that collide with the merged result.
            checkout.setFailOnConflict(true);
            checkout.checkout();
            if (commitAfter) {
                // Commits the index just written, with the picked commit's message and author.
                new Git(repository).commit().setMessage(source.getFullMessage()).setAuthor(source.getAuthorIdent()).call();
            }
        } finally {
            // Releases the walk on every path, including the exceptions thrown above.
            walk.release();
        }
    }


    private final List commitIds;
    private final Integer mainline;
    private final boolean commitAfter;
}   // CherryPickTask

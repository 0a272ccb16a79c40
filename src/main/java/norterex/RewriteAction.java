package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrites history on a temporary branch, then moves the original branch to the result and returns
 * the last rewritten commit.
 */
abstract class RewriteAction extends HistoryOperation
{
    protected abstract MergeOutput resolveTarget(LocalGitRepository repository)
        throws OperationException;

    protected abstract CommitId applyCommits(List commits, Object targetRevision, CommitRewriter rewriter, ProgressReporter progress)
        throws OperationException;

    protected RewriteAction(@NotNull ProjectContext project, @NotNull AbstractHistoryEditor editor)
    {
        super(project, editor);
    }

    protected CommitId run(@NotNull ProjectContext pctx, @NotNull SessionFactory lctx, @NotNull ExecutionMonitor monitor, @NotNull ProgressReporter progress)
        throws OperationException
    {
        final LogRequest session = lctx.openSession(pctx);
        CommitId lastCommitId;
        try
        {
            // Rewriting checks out other commits, so local or staged changes would be lost or
            // conflict.
            checkCleanTree(session);

            LocalGitRepository repo = session.getRepository();

            final MergeOutput resolved = resolveTarget(repo);
            // The first element of the resolved pair holds the target commits and whether merges
            // are collected; the second is passed on to applyCommits.
            final List commits = collectRevisions((Set)((MergeOutput)resolved.getFirst()).getFirst(), ((Boolean)((MergeOutput)resolved.getFirst()).getSecond()).booleanValue(), session);

            // The walk yields newest first; reversing puts the oldest commit first so commits are
            // replayed in parent-to-child order.
            Collections.reverse(commits);

            // With commits to replay, the temp branch starts at the first ref of the oldest one;
            // otherwise it starts at HEAD.
            final NodeCacheView tmpBranch = createTempBranch(commits.size() > 0
                    ? ((CommitId)repo.getCommit((CommitId)commits.get(0)).getRefs().get(0)) : repo.getHead(),
                    session, monitor);

            final NodeCacheView prevBranch = session.getRepository().getCurrentBranchRef();
            final CommitId origHead = repo.requireHead();
            try
            {
                try
                {
                    session.getCheckout().checkout(tmpBranch, null, false, monitor, ProgressReporter.NULL);

                    CommitRewriter rewriter = new CommitRewriter(session, monitor);

                    lastCommitId = applyCommits(commits, resolved.getSecond(), rewriter, progress);

                    if (prevBranch != null)
                    {
                        session.getLocalBranch().setBranch(prevBranch, null, true, monitor);
                    }
                }
                catch (OperationException e)
                {
                    // On failure the working tree is hard-reset to the original branch, or to the
                    // original HEAD when detached, before rethrowing.
                    final Revision revision = prevBranch != null ? prevBranch : new RevisionAlias(origHead);
                    session.getEvents().reset(false, monitor, revision, ResetMode.HARD, ProgressReporter.NULL);
                    throw e;
                }
            }
            finally
            {
                // Checking out away from the temp branch must come before deleting it, since the
                // checked-out branch can't be deleted.
                final Revision revision = prevBranch != null ? prevBranch : new RevisionAlias(repo.requireHead());

                session.getCheckout().checkout(revision, null, false, monitor, ProgressReporter.NULL);
                session.getHistory().deleteBranch(tmpBranch, monitor);
            }
        }
        finally
        {
            session.close();
        }

        return lastCommitId;
    }

    private static void checkCleanTree(LogRequest session)
            throws OperationException
    {
        if (!session.getWorkingTree().isClean(true))
        {
            throw new OperationException("The working tree has local changes.", "To rearrange commits, the working tree as well as the Index must be clean. You may stash away local changes.");
        }
    }

    @SuppressWarnings("unchecked")
    private static List collectRevisions(Set revisions, boolean revisionsAreMerges, @NotNull LogRequest session)
            throws OperationException
    {
        if (session == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        LocalGitRepository repository = session.getRepository();

        List nonMerges = new ArrayList();
        List collected = new ArrayList();

        final CommitId head = repository.requireHead();

        Set remaining = new HashSet(revisions);
        session.getRevisionWalker().walk(VfsPath.ROOT, Collections.singletonList(head), Collections.emptyList(), EnumSet.of(WalkOrder.TOPOLOGICAL), null, null, null, true, false, new ReachableCollector(remaining, collected, revisionsAreMerges, nonMerges), null);

        // Every requested commit must have been reached from HEAD; otherwise a target isn't an
        // ancestor of HEAD.
        Guard.require(collected.containsAll(revisions));

        // Returns the commits that must be replayed, newest first as walked.
        return nonMerges;
    }

    private static NodeCacheView createTempBranch(@NotNull CommitId head, @NotNull LogRequest session, @NotNull ExecutionMonitor monitor)
    {
        if (head == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (session == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (monitor == null)
        {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        Set localBranchNames = new HashSet();
        Iterator iterator = session.getRefCache().getEntries().iterator();
        while (iterator.hasNext())
        {
            final NodeCacheView entry = ((GitRef)iterator.next()).getRef();
            if (entry.isLocal())
            {
                localBranchNames.add(entry.getName());
            }
        }

        final String basename = "norterex-temp";

        // pick a name that no local branch uses yet
        String name = basename;
        int suffix = 1;
        // Tries "norterex-temp", then "norterex-temp-1", "-2", and so on until no local branch has
        // the name.
        while (localBranchNames.contains(name))
        {
            name = (suffix == 0 ? basename : basename + "-" + suffix);
            suffix++;
        }

        final NodeCacheView tmpBranch = NodeCacheView.localBranch(name);

        session.getLocalBranch().setBranch(tmpBranch, new RevisionAlias(head), false, monitor);

        return tmpBranch;
    }

    @Override
    protected CommitId execute(ProjectContext pctx, Object execId, ExecutionMonitor monitor, ProgressReporter progress)
        throws OperationException
    {
        return run(pctx, (SessionFactory) execId, monitor, progress);
    }
}

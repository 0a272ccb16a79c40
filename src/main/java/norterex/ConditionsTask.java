package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Background check that decides whether force is needed, whether history would be rewritten, which
 * extra branches must be pushed, and whether there is a recursive property change.
 */
class ConditionsTask
    implements Runnable
{
    @Override
    public void run()
    {
        boolean forced = false;
        boolean rewritesHistory = false;
        ValueHolder attribute = new ValueHolder();
        ValueHolder pattern = new ValueHolder();
        Set branches = new HashSet<>();

        try {
            LogRequest request = sessions.open(target);
            try {
                LocalGitRepository gitRepository = request.getRepository();
                NodeCacheView selection;
                if (owner.branch.isHeadRef()) {
                    selection = gitRepository.getCurrentBranch();
                    // A HEAD check with no current branch exits early. The finally block still
                    // publishes a result with all defaults set to false or empty.
                    if (selection == null) {
                        return;
                    }
                }
                else {
                    selection = owner.branch;
                }

                BranchComparison info =
                    BranchComparison.compare(selection, request, false, false,
                        Cancellable.NONE);
                GitSvnRepository jgit = request.getGitRepository();
                if (info != null) {
                    // Missing commits mean the remote has commits the local branch lacks, so the
                    // push must be forced.
                    if (info.getMissingCommits().size() > 0) {
                        forced = true;
                        NodeCacheView commitRef = info.getTo();
                        if (commitRef != null) {
                            GitRef targetEntry =
                                gitRepository
                                    .requireRef(commitRef);
                            // History counts as rewritten only when the remote target's commit
                            // never appears in HEAD's reflog, meaning it was never seen locally.
                            rewritesHistory =
                                !PushConditions
                                    .hasReflogEntry(
                                        gitRepository,
                                        NodeCacheView.HEAD,
                                        targetEntry
                                            .getCommitId());
                        }
                    }
                    else if (jgit.hasRefs()
                        && RefPushOperation.isNonFastForward(jgit,
                            NodeCacheView.toRefName(info.getFrom()),
                            NodeCacheView
                                .toRefName(info.getTo()))) {
                        // A non-fast-forward push without missing commits always needs force and
                        // always rewrites history.
                        forced = true;
                        rewritesHistory = true;
                    }
                }
                if (jgit.hasRefs()) {
                    RefName remoteName =
                        NodeCacheView.toRefName(selection);
                    // Every pushable ref reported for the selected branch becomes a branch that
                    // must be pushed along with it.
                    for (SkippedRef pushRef : (Collection<SkippedRef>) new Pusher(jgit,
                        Collections
                            .singleton(remoteName))
                        .getPushableRefs(
                            new HashMap(),
                            true)) {
                        branches.add(NodeCacheView.fromRefName(pushRef
                            .getRef()));
                    }
                    RefPushOperation.pushCommitHistory(jgit,
                        remoteName,
                        new RemoteConfigListener(this, attribute,
                            pattern));
                }
            }
            finally {
                // The request is released even if the checks throw.
                request.release();
            }
        }
        catch (OperationException ex) {
            // Failures are only logged. The result then holds whatever flags were set before the
            // failure.
            PushConditions.LOG.warn(ex.getMessage(), ex);
        }
        catch (VcsException ex) {
            PushConditions.LOG.warn(ex.getMessage(), ex);
        }
        finally {
            // always publish a result so that waiting threads are released
            synchronized (owner.lock) {
                owner.result =
                    new PushCheckResult(forced,
                        rewritesHistory,
                        branches,
                        (String) attribute
                            .getValue(),
                        (String) pattern
                            .getValue());
                owner.lock.notifyAll();
            }

        }
    }


    ConditionsTask(PushConditions conditions, LogRequestProvider cache, GitRepositorySnapshot repository)
    {
        owner = conditions;
        sessions = cache;
        target = repository;
    }

    final LogRequestProvider sessions;
    final GitRepositorySnapshot target;
    final PushConditions owner;
}

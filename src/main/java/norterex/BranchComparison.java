package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local branch compared with the branch it tracks: the commits that the tracked branch has and
 * the local branch lacks. When there are such commits, pushing the local branch to the tracked one
 * is not a fast-forward.
 */
final class BranchComparison {
    @NotNull
    private final NodeCacheView from;
    @NotNull
    private final NodeCacheView to;
    @NotNull
    private final List<CommitId> missingCommits;

    private BranchComparison(@NotNull NodeCacheView from, @NotNull NodeCacheView to, @NotNull List<CommitId> missingCommits) {
        this.from = from;
        this.to = to;
        this.missingCommits = missingCommits;
    }

    /**
     * Compares the local branch with its tracked branch; null when the branch tracks none or one
     * of the two does not resolve. With skipMerges merge commits are not counted; with firstOnly the walk stops at the first missing commit.
     */
    @Nullable
    static BranchComparison compare(@NotNull NodeCacheView branch, @NotNull LogRequest request, boolean skipMerges,
                                    boolean firstOnly, @NotNull Cancellable cancellable) throws OperationException {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (request == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Only a local branch is compared; any other kind gives null.
        if (!branch.isLocal()) {
            return null;
        }
        LocalGitRepository repository = request.getRepository();
        Repository git = repository.getRepository();
        // Reads the upstream from the branch's section of the repository config; null when the
        // branch has none.
        String tracking = new org.eclipse.jgit.lib.BranchConfig(git.getConfig(), branch.getBranchName()).getTrackingBranch();
        if (tracking == null) {
            return null;
        }
        NodeCacheView tracked = NodeCacheView.parse(tracking);
        RevWalk walk = new RevWalk(git);
        try {
            ObjectId localId = git.resolve(branch.getFullName());
            ObjectId trackedId = git.resolve(tracked.getFullName());
            // A ref that does not resolve gives null, not an error.
            if (localId == null || trackedId == null) {
                return null;
            }
            if (skipMerges) {
                // Merge commits are then left out of the list, though the walk still passes
                // through them.
                walk.setRevFilter(RevFilter.NO_MERGES);
            }
            // Walks the commits reachable from the tracked tip but not from the local tip, which
            // are the commits the local branch lacks.
            walk.markStart(walk.parseCommit(trackedId));
            walk.markUninteresting(walk.parseCommit(localId));
            List<CommitId> missing = new ArrayList<CommitId>();
            RevCommit commit;
            while ((commit = walk.next()) != null) {
                // Checked once for each commit, so a long history can be stopped partway.
                if (cancellable.isCancelled()) {
                    throw new OperationCancelledException();
                }
                missing.add(CommitIds.of(commit));
                // With firstOnly the list holds at most one commit, enough to tell whether any are
                // missing.
                if (firstOnly) {
                    break;
                }
            }
            // Callers get a list they cannot change.
            return new BranchComparison(branch, tracked, Collections.unmodifiableList(missing));
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            // Released on every path, including failure and cancellation.
            walk.release();
        }
    }

    @NotNull
    NodeCacheView getFrom() {
        return from;
    }

    @NotNull
    NodeCacheView getTo() {
        return to;
    }

    @NotNull
    List<CommitId> getMissingCommits() {
        return missingCommits;
    }
}

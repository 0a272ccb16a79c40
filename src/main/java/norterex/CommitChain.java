package norterex;

import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of an svn push between two steps: the local commits still to send (the oldest last),
 * the remote head and the last commit sent, the svn revision reached and how the merge of the
 * pushed history is resolved. Each step makes a new chain.
 */
final class CommitChain {
    /**
     * The list is kept as given, not copied; each step builds a new chain rather than changing
     * this one.
     */
    @NotNull
    final List<RevCommit> commits;
    final int maxCommits;
    @Nullable
    final RevCommit remoteHead;
    @Nullable
    final RevCommit lastPushed;
    final long revision;
    final boolean hasExternals;
    /**
     * The svn revision the last commit was sent as, or -1 when none was sent.
     */
    final long pushedRevision;
    @NotNull
    final ConflictHandler mergeState;

    CommitChain(@NotNull List<RevCommit> commits, int maxCommits, @Nullable RevCommit remoteHead, @Nullable RevCommit lastPushed,
                long revision, boolean hasExternals, long pushedRevision, @NotNull ConflictHandler mergeState) {
        this.commits = commits;
        this.maxCommits = maxCommits;
        this.remoteHead = remoteHead;
        this.lastPushed = lastPushed;
        this.revision = revision;
        this.hasExternals = hasExternals;
        this.pushedRevision = pushedRevision;
        this.mergeState = mergeState;
    }

    boolean hasNextCommit() {
        return !commits.isEmpty();
    }

    /**
     * The oldest commit not yet sent.
     */
    @NotNull
    RevCommit nextCommit() {
        // The oldest commit is last, so it is taken from the end; on an empty list this throws, so
        // call hasNextCommit first.
        return commits.get(commits.size() - 1);
    }

    /**
     * Whether the last step sent a commit to the svn repository.
     */
    boolean isPushed() {
        // Only -1 means nothing was sent; any other value, including 0, counts as pushed.
        return pushedRevision != -1L;
    }
}

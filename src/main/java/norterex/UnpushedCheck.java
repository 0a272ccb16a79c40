package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The commits known to be unpushed, keyed by their id as {@link LogEntry#getSha()} gives it:
 * for each branch that tracks a remote-tracking branch, the commits it has that its upstream lacks,
 * as the branch refresher reads them. Shared by all windows of the process.
 */
public final class UnpushedCheck {
    /** Per repository directory and branch full name, the ids of the branch's unpushed commits. */
    private static final Map<String, Set<CommitId>> unpushedByBranch = new HashMap<>();

    private UnpushedCheck() {
    }

    /**
     * Replaces the unpushed commits of one branch with the given ones (ObjectIds, RevCommits among
     * them): a push or a newly read remote ref leaves fewer, a new local commit more.
     */
    public static void setUnpushedCommits(@NotNull File repository, @NotNull String branch, @NotNull Iterable commits) {
        // The annotations are not enforced at run time, hence the explicit checks.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (branch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (commits == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // Built outside the lock, so the conversion does not hold up readers; a stored set is
        // never changed afterwards, only replaced.
        Set<CommitId> ids = new HashSet<>();
        for (Object commit : commits) {
            // Each element must be an ObjectId, a RevCommit for example; anything else throws
            // ClassCastException before the map is touched.
            ids.add(CommitIds.of((ObjectId) commit));
        }
        // A Git ref name cannot contain a newline, so the keys of different repository and branch
        // pairs cannot clash.
        String key = repository.getAbsolutePath() + '\n' + branch;
        synchronized (unpushedByBranch) {
            // An empty set is removed instead of stored, so isUnpushed scans only branches that
            // have unpushed commits.
            if (ids.isEmpty()) {
                unpushedByBranch.remove(key);
            } else {
                unpushedByBranch.put(key, ids);
            }
        }
    }

    public static boolean isUnpushed(@NotNull CommitId sha) {
        if (sha == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        synchronized (unpushedByBranch) {
            // A commit counts as unpushed when any branch of any repository lists it.
            for (Set<CommitId> ids : unpushedByBranch.values()) {
                if (ids.contains(sha)) {
                    return true;
                }
            }
        }
        return false;
    }
}

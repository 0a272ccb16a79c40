package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a repository at one moment: each ref's name with the commit it points at. Two
 * snapshots are equal when no ref was added, removed or moved between them.
 */
public final class RefsSnapshot {
    /**
     * Keyed by ref name, so a name listed twice keeps the commit of its last entry.
     */
    @NotNull
    private final Map<NodeCacheView, CommitId> commits;

    private RefsSnapshot(@NotNull Map<NodeCacheView, CommitId> commits) {
        this.commits = commits;
    }

    /**
     * Takes the refs as they are now; no refs give an empty snapshot.
     */
    @NotNull
    public static RefsSnapshot capture(@Nullable CommitRefs refs) {
        Map<NodeCacheView, CommitId> commits = new HashMap<NodeCacheView, CommitId>();
        // A null refs object gives an empty snapshot, equal to one taken from refs with no
        // entries.
        if (refs != null) {
            for (GitRef entry : refs.getEntries()) {
                commits.put(entry.getName(), entry.getCommit());
            }
        }
        return new RefsSnapshot(commits);
    }

    @Override
    public boolean equals(Object o) {
        // Map equality: the same names mapped to equal commits, whatever the order of the entries.
        return o instanceof RefsSnapshot && commits.equals(((RefsSnapshot) o).commits);
    }

    @Override
    public int hashCode() {
        return commits.hashCode();
    }

    @Override
    public String toString() {
        return commits.toString();
    }
}

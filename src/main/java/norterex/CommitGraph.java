package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per branch, holds the list of commits that starts some number of commits below the head, plus
 * that number as the offset.
 */
public class CommitGraph {
    private final Map commitsByBranch = new HashMap();
    private final Map offsets = new HashMap();

    @NotNull
    public Set<RefName> getBranches() {
        // Live key view of the map. Removing from it removes the branch, so callers copy it before
        // editing.
        Set set = this.commitsByBranch.keySet();
        if (set == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return set;
        }
    }

    @NotNull
    public List<CachedCommit> getCommits(@NotNull RefName branch) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // An unknown branch gives an empty list instead of null.
            List list = this.findCommits(branch);
            if (list == null) {
                List list1 = Collections.emptyList();
                if (list1 != null) {
                    return list1;
                }
            } else {
                // A read-only view over the stored list. Later changes to that list still show
                // through.
                List list1 = Collections.unmodifiableList(list);
                if (list1 != null) {
                    return list1;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Returns the stored list itself, mutable, or null for an unknown branch.
     */
    @Nullable
    public List<CachedCommit> findCommits(@NotNull RefName branch) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            List list = (List) this.commitsByBranch.get(branch);
            if (list == null) {
                return null;
            } else {
                return list;
            }
        }
    }

    /**
     * Stores the list as given, without copying. Calling it again for the same branch replaces
     * both the list and the offset.
     */
    public void putCommits(@NotNull RefName branch, @NotNull List<CachedCommit> commits, int startOffset) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (commits == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.commitsByBranch.put(branch, commits);
            this.offsets.put(branch, startOffset);
        }
    }

    /**
     * Number of head commits skipped before list index 0; an unknown branch gives 0. Example: with
     * offset 2, index 0 is the third commit from the head.
     */
    public int getOffset(@NotNull RefName branch) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Integer integer = (Integer) this.offsets.get(branch);
            return integer == null ? 0 : integer;
        }
    }

    /**
     * The branches, as getBranches gives them.
     */
    @NotNull
    public Set<RefName> getRefs() {
        return getBranches();
    }

    /**
     * The stored list itself, as findCommits gives it.
     */
    @Nullable
    public List<CachedCommit> getMutableCommits(@NotNull RefName branch) {
        return findCommits(branch);
    }

    public void putRef(@NotNull RefName branch, @NotNull List<CachedCommit> commits, int startOffset) {
        putCommits(branch, commits, startOffset);
    }
}

package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The selected commits of a changes view, as push asks about them.
 */
public interface Revisions extends CommitFilter {
    /**
     * The commit node of the selection, or null when the selection has none.
     */
    @Nullable
    default WorkingTreeDirectory getSelectedCommit() {
        // Defaults to the filter's commit node, null included.
        return getCommitNode();
    }
}

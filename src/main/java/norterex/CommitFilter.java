package norterex;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The selected entries of a changes view, as the actions of that view ask about them.
 */
public interface CommitFilter {
    /**
     * The number of selected entries.
     */
    int count();

    /**
     * This is true only when exactly one entry is selected. Zero or several selected entries give
     * false.
     */
    default boolean isSingle() {
        return count() == 1;
    }

    /**
     * The commit node of the selection, or null when the selection has none.
     */
    @Nullable
    WorkingTreeDirectory getCommitNode();

    /**
     * The single selected entry, or null when not exactly one is selected.
     */
    @Nullable
    SelectionEntry getSelectedEntry();

    /**
     * Whether some selected entry has one of the file states.
     */
    boolean hasStates(Set<FileState> states);

    /**
     * Whether some selected entry is of one of the kinds.
     */
    boolean matchesAny(Set kinds);
}

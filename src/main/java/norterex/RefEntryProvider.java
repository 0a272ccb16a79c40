package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the branch and tag entries shown beside a commit row.
 */
interface RefEntryProvider {

    /**
     * The entries for the given row only.
     */
    List getRefEntries(@NotNull RowContext entry);
}

package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the index change types and worktree statuses seen for an entry and answers set queries
 * over them.
 */
public final class IndexWorktreeState {

    private final Set indexEntries = new HashSet();
    private final Set worktreeEntries = new HashSet();

    public IndexWorktreeState() {
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("index(");
        appendNames(indexEntries, buf);
        buf.append("), wt(");
        appendNames(worktreeEntries, buf);
        buf.append(")");
        return buf.toString();
    }

    public void addIndex(ChangeType typeInfo) {
        // Null index types are ignored, while addWorktree requires a non-null status.
        if (typeInfo == null) {
            return;
        }

        indexEntries.add(typeInfo);
    }

    public void addWorktree(@NotNull ChangeStatus type) {
        worktreeEntries.add(type);
    }

    /**
     * Whether the other state holds the same index change types and worktree statuses.
     */
    public boolean sameAs(@NotNull IndexWorktreeState other) {
        return indexEntries.equals(other.indexEntries) && worktreeEntries.equals(other.worktreeEntries);
    }

    public boolean hasAnyIndex(Set types) {
        for (Object type : types) {
            // Elements must be ChangeType, otherwise the cast throws; an empty set gives false.
            if (indexEntries.contains((ChangeType) type)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyWorktree(Set types) {
        for (Object type : types) {
            if (worktreeEntries.contains((ChangeStatus) type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether this state has all flags.
     * 
     * @param flags flags to check
     * @return whether this state has all flags
     */
    public boolean hasAllWorktree(Set flags) {
        // Returns true for an empty set.
        for (Object flag : flags) {
            if (worktreeEntries.contains((ChangeStatus) flag)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * True when none of the statuses is present, including for an empty set.
     */
    public boolean hasNoWorktree(Set statuses) {
        for (Object status : statuses) {
            if (worktreeEntries.contains((ChangeStatus) status)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a comma separated representation of a set of objects.
     *
     * @param entries the entries whose string forms are appended
     * @param out the buffer where the names are added
     */
    private void appendNames(Set entries, StringBuilder out) {
        // Set after the first entry, so the separator only goes between entries; order follows
        // HashSet iteration.
        boolean first = false;
        for (Object entry : entries) {
            if (first) {
                out.append(", ");
            }
            out.append(entry);
            first = true;
        }
    }
}

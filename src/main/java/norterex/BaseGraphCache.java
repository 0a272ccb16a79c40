package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the caches that build a commit graph from loaded log entries.
 */
public abstract class BaseGraphCache {

    /**
     * Attaches the loaded entry to its node: the node's date, subject and parents are read from it
     * from then on.
     */
    protected final void setNodeEntry(@NotNull CommitRefNode node, @NotNull LogEntry entry) {
        // Final, so subclasses attach entries only this way.
        node.setData(entry);
    }
}

package norterex;

import java.util.Collection;
import java.util.Collections;

/**
 * A node with added and removed collections kept by reference, not copied. The getters return
 * read-only views and throw NullPointerException when a collection is null.
 */
public class NodeGroup {
    public final VcsNode getNode() {
        return this.node;
    }

    public final Collection getAdded() {
        return Collections.unmodifiableCollection(this.added);
    }

    public final Collection getRemoved() {
        return Collections.unmodifiableCollection(this.removed);
    }

    public NodeGroup(final VcsNode node, final Collection added, final Collection removed) {
        this.node = node;
        this.added = added;
        this.removed = removed;
    }

    private final VcsNode node;
    private final Collection added;
    private final Collection removed;
}

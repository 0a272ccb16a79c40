package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Records a change under one node. added and removed are copied in and handed out read-only. A
 * null collection stays null rather than becoming empty.
 */
public class TreeChange {
    private final VcsNode node;
    private final boolean recursive;
    private final List added;
    private final List removed;

    @Override
    public String toString() {
        return node.toString();
    }

    public VcsNode getNode() {
        return node;
    }
    public Collection getAdded() {
        return added != null ? Collections.unmodifiableCollection(added) : null;
    }
    public Collection getRemoved() {
        return removed != null ? Collections.unmodifiableCollection(removed) : null;
    }

    public boolean isRecursive() {
        return recursive;
    }

    /**
     * Copies the collections, so later edits to the caller's collections do not alter this change.
     */
    public TreeChange(final VcsNode node, final boolean recursive, final Collection added, final Collection removed) {
        this.node = node;
        this.recursive = recursive;
        this.added = added != null ? new ArrayList(added) : null;
        this.removed = removed != null ? new ArrayList(removed) : null;
    }

}

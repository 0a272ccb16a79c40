package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Node of the branch manager tree: it knows its parent and keeps its child entries in order.
 */
abstract class SettingsPage extends TreeNode implements RepositoryTreeNode {
    /**
     * Returns the child entries in display order, read-only.
     */
    @NotNull
    public List getEntries() {
        // The entries are this node's children, so children added through TreeNode appear here
        // too.
        return getChildren();
    }

    /**
     * Inserts the entry at the index and makes this node its parent.
     */
    protected void insertEntry(int index, @NotNull TreeNode entry) {
        addChild(entry, index);
    }

    protected void addEntry(@NotNull TreeNode entry) {
        addChild(entry);
    }

    /**
     * Removes the entry, which then has no parent any more.
     */
    protected boolean removeEntry(@NotNull TreeNode entry) {
        // Used to detach an entry; the entry no longer has this node as its parent.
        return removeChild(entry);
    }

    /**
     * Called when the underlying data changed; nodes that cache derived state recompute it here,
     * the others have nothing to update.
     */
    public void refresh() {
    }
}

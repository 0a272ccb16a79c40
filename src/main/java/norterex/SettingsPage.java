package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node of the branch manager tree: it knows its parent and keeps its child entries in order.
 */
abstract class SettingsPage {
    @Nullable
    private SettingsPage parent;
    private final List entries = new ArrayList();

    @Nullable
    public SettingsPage getParent() {
        return parent;
    }

    /**
     * Returns the child entries in display order, read-only.
     */
    @NotNull
    public List getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Inserts the entry at the index and makes this node its parent.
     */
    protected void insertEntry(int index, @NotNull SettingsPage entry) {
        entry.parent = this;
        entries.add(index, entry);
    }

    protected void addEntry(@NotNull SettingsPage entry) {
        insertEntry(entries.size(), entry);
    }

    /**
     * Removes the entry, which then has no parent any more.
     */
    protected boolean removeEntry(@NotNull SettingsPage entry) {
        if (entries.remove(entry)) {
            entry.parent = null;
            return true;
        }
        return false;
    }

    /**
     * Called when the underlying data changed; nodes that cache derived state recompute it here,
     * the others have nothing to update.
     */
    public void refresh() {
    }
}

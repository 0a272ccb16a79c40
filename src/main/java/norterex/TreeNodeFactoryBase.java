package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the factories that turn branch selections and ref entries into log graph nodes. It also
 * keeps which items are checked and fires the item to its listeners on each change.
 */
public abstract class TreeNodeFactoryBase implements CheckedItems {
    /**
     * Items are told apart by equals and hashCode.
     */
    private final Set selected = new HashSet();
    private final ListenerList listeners = new ListenerList();

    /**
     * The node standing for a whole selection, such as a branch or a group of refs.
     */
    protected abstract Anchor createRefNode(RefTreeGroup selection);

    /**
     * The node standing for one ref entry.
     */
    protected abstract Anchor createNode(SortedListEntry entry);

    public boolean isSelected(Object item) {
        return selected.contains(item);
    }

    public void setSelected(Object item, boolean select) {
        // add and remove report whether the set changed, so listeners hear about an item only on a
        // real change.
        boolean changed = select ? selected.add(item) : selected.remove(item);
        if (changed) {
            listeners.fire(item);
        }
    }

    /**
     * A listener added later is not told about items that are already selected.
     */
    public void apply(ValueListener listener) {
        listeners.addListener(listener);
    }
}

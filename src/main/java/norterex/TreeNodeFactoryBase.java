package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the factories that turn branch selections and ref entries into log graph nodes. It also
 * keeps which selections are checked and fires the selection itself to its listeners on each
 * change.
 */
public abstract class TreeNodeFactoryBase implements SelectionListener3 {
    private final Set selected = new HashSet();
    private final ListenerList listeners = new ListenerList();

    /**
     * The node standing for a whole selection, such as a branch or a group of refs.
     */
    protected abstract Anchor createRefNode(SelectionModel3 selection);

    /**
     * The node standing for one ref entry.
     */
    protected abstract Anchor createNode(FileEntry2 entry);

    public boolean isSelected(SelectionModel3 selection) {
        return selected.contains(selection);
    }

    public void setSelected(SelectionModel3 selection, boolean select) {
        boolean changed = select ? selected.add(selection) : selected.remove(selection);
        if (changed) {
            listeners.fire(selection);
        }
    }

    public void apply(ValueListener listener) {
        listeners.addListener(listener);
    }
}

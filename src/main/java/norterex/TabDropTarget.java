package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Offset 0 means append a tab to parent; ±1 and ±2 mean split beside item horizontally or
 * vertically.
 */
final class TabDropTarget {
    /**
     * Null for append targets.
     */
    final Composite parent;
    final CustomTabFolder item;
    final int offset;

    public TabDropTarget(WeightedSashComposite c, CustomTabFolder tree, int offset) {
        // Only ±1 and ±2 are valid split offsets.
        Guard.require(offset != 0);
        // A zero offset would mean append, which only the other constructor makes.
        Guard.require(Math.abs(offset) < 3);
        this.parent = c;
        this.item = tree;
        this.offset = offset;
    }

    public TabDropTarget(CustomTabFolder tree) {
        // When appending, the tab folder itself is the parent, with no item and offset 0.
        this.parent = tree;
        this.item = null;
        this.offset = 0;
    }
}

package norterex;

import java.util.List;

import org.eclipse.swt.widgets.ScrollBar;

/**
 * Ties a list to the viewer's shared scroll bar.
 */
class ScrollBarList extends ScrollSynchronizer {
    final MergeView owner;

    public ScrollBarList(MergeView owner, List list) {
        // The superclass gets the list before the null check runs.
        super(list);
        if (list == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.owner = owner;
        }
    }

    @Override
    protected ScrollBar getScrollBar() {
        ScrollBar bar = this.owner.offsetPane.getScrollBar();
        if (bar == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return bar;
        }
    }

    @Override
    protected boolean isSyncEnabled() {
        return this.owner.offsetPane.isExpanded();
    }
}

package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Item;

/**
 * Drops the disposed item's link cache entry from the owning provider so the map does not keep
 * stale data.
 */
class LayoutCacheDisposeListener implements DisposeListener {
    final StyledLabelProvider owner;

    LayoutCacheDisposeListener(StyledLabelProvider owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Registered only on Items; any other widget fails this cast.
        Item item = (Item)event.widget;

        // The cache is keyed by the item's data, so that data must stay in place until the item is
        // disposed.
        owner.layoutCache.remove(item.getData());
    }
}

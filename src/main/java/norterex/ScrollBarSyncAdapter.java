package norterex;

import java.util.List;

import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

/**
 * Syncs through the owner view's scroll bar, and only while that view is expanded.
 */
final class ScrollBarSyncAdapter extends ScrollSynchronizer {
    
    
    
    ScrollBarSyncAdapter(DiffView p_owner, @NotNull List p_listeners) {
        super(p_listeners);
        
        owner = p_owner;
    }

    @Override
    protected boolean isSyncEnabled() {
        return owner.view.isExpanded();
    }

    @Override
    protected @NotNull ScrollBar getScrollBar() {
        return owner.view.getScrollBar();
    }
    
    
    
    
    final DiffView owner;
}

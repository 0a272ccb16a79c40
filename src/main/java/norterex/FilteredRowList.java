package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Selection actions over the owner tree's pages, where selection means the filter's checked state.
 */
class FilteredRowList extends SelectionActions<SettingsPage> {
    
    
    
    FilteredRowList(BranchManagerView p_owner, TriStateHandler p_filter) {
        super();
        
        owner = p_owner;
        filter = p_filter;
    }

    @Override
    protected Collection getAllItems() {
        // Pages the filter has no state for are removed in place from the collected list, so only
        // included pages are returned.
        List list = NodeTreeView.collectDescendants(owner.treeViewer);

        for (Iterator i = list.iterator(); i.hasNext();) {
            if (!isSelectable((SettingsPage)i.next())) {
                i.remove();
            }
        }

        return list;
    }

    @Override
    protected Collection getSelectableItems() {
        return owner.treeViewer.getSelectedItems();
    }

    @Override
    protected boolean isSelected (@NotNull SettingsPage p_data) {
        return filter.getState(p_data).isTrue();
    }

    @Override
    protected boolean isSelectable (@NotNull SettingsPage p_data) {
        return filter.isStateSet(p_data);
    }

    @Override
    protected void setSelected (@NotNull SettingsPage p_data) {
        filter.setState(p_data);
    }

    @Override
    protected void fireSelectionChanged (@NotNull Set p_selection) {
        owner.treeViewer.getControl().redraw();
    }
    
    
    
    
    final BranchManagerView owner;
    
    final TriStateHandler filter;
}

package norterex;

import org.jetbrains.annotations.NotNull;

class ModCountWatcher implements EditorListener {
    
    
    
    ModCountWatcher(DiffView p_owner, @NotNull AbstractDiffView p_view) {
        super();

        owner = p_owner;

        // The -1 is overwritten at once by the view's current mod count.
        lastModified = -1L;
        lastModified = p_view.getModCount();
        
        p_view.addEditorListener(this);
        // The updater keeps lastModified equal to the mod count after each text change.
        p_view.addChangeListener(new ModCountUpdater(this, p_owner, p_view));
    }

    public void onEditorChanged (@NotNull AbstractTextView p_view) {
        owner.navigablePanel.setCurrentView((NavigablePanel)p_view);
        
        long modified = p_view.getVersion();
        // An unchanged version means no edit since the last text change, so only the scroll sync
        // and the links between the changes refresh; otherwise the new version is recorded.
        if (lastModified == modified) {
            owner.scrollSync.refresh();
            owner.refreshLayout();
        } else {
            lastModified = modified;
        }
    }

    long lastModified;
    
    
    
    
    final DiffView owner;
}

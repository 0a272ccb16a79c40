package norterex;

class ModCountUpdater implements TextChangeListener {
    
    
    
    ModCountUpdater(ModCountWatcher p_watcher, DiffView p_owner, AbstractDiffView p_view) {
        super();
        
        watcher = p_watcher;
        owner = p_owner;
        view = p_view;
    }

    /**
     * Recording here makes the next editor change with the same version refresh the scroll sync.
     */
    public void onChange(TextChange p_change) {
        watcher.lastModified = view.getModCount();
    }
    
    
    
    
    final ModCountWatcher watcher;
    
    final DiffView owner;
    
    final AbstractDiffView view;
}

package norterex;

import org.jetbrains.annotations.NotNull;

class RefreshScheduler implements TextChangeListener {
    
    
    
    RefreshScheduler(DiffView p_owner, @NotNull AbstractDiffView p_view) {
        super();
        
        owner = p_owner;

        debouncer = new DelayedRunner(500);
        view = p_view;
    }

    /**
     * Layout refreshes at once; the line-model rebuild goes through the DelayedRunner created with
     * 500.
     */
    public void onChange (TextChange p_change) {
        owner.refreshLayout();
        debouncer.schedule(new DiffRowsRefreshTask(this));
    }
    
    
    
    
    final DiffView owner;
    
    private final DelayedRunner debouncer;
    
    final AbstractDiffView view;
}

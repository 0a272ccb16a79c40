package norterex;

/**
 * The scheduler runs this task later, and the owner's pending state is read at run time, not when
 * the task is scheduled.
 */
class DiffRowsRefreshTask implements Runnable {
    
    
    
    DiffRowsRefreshTask(RefreshScheduler p_scheduler) {
        super();
        
        scheduler = p_scheduler;
    }

    public void run() {
        // The view may have been disposed by the time the delayed task runs.
        if (scheduler.view.isDisposed()) {
            return;
        }

        // The model is rebuilt before the rows refresh. The scroll to the pending line happens
        // last, only when an update is pending and the owner is active.
        scheduler.view.getLineModel().rebuild();
        scheduler.owner.refreshRows();

        if (scheduler.owner.pendingUpdate && scheduler.owner.active) {
            scheduler.owner.lineScroller.scrollToLine(scheduler.owner.pendingLine);
        }
    }
    
    
    
    
    final RefreshScheduler scheduler;
}

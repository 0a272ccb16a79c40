package norterex;

class DeferredResizeTask implements Runnable {
    
    
    
    DeferredResizeTask(ViewResizeListener p_listener) {
        super();
        
        listener = p_listener;
    }

    public void run() {
        // The outer control can be disposed between scheduling and running.
        if (listener.owner.view.getOuter().isDisposed()) {
            return;
        }
    
        // Checks again because state may have changed. The change is cleared only after it is
        // shown, so it is shown once.
        if (listener.owner.pendingChange != null && listener.owner.view.getOuter().isVisible()) {
            listener.owner.showChange(listener.owner.pendingChange);
            listener.owner.pendingChange = null;
            listener.owner.changePending = false;
        }
    }
    
    
    
    
    final ViewResizeListener listener;
}

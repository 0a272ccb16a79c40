package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ViewResizeListener extends ControlAdapter {
    
    
    
    ViewResizeListener(DiffView p_owner) {
        super();
        
        owner = p_owner;
    }

    public void controlResized(ControlEvent p_controlEvent) {
        // The second pane is null while the view is not split, so it is redrawn only when it
        // exists.
        FlowCanvas flow = (FlowCanvas)owner.view.getSecondPane();
        if (flow != null) {
            flow.redraw();
        }
        
        owner.updateBounds();

        // A pending change is shown later through asyncExec, once the current resize has been
        // handled.
        if (owner.changePending && owner.pendingChange != null && owner.view.getOuter().isVisible()) {
            owner.view.getOuter().getDisplay().asyncExec(new DeferredResizeTask(this));
        }
    }
    
    
    
    
    final DiffView owner;
}

package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class SplitResizeListener extends ControlAdapter {
    
    
    
    SplitResizeListener(DiffView p_owner) {
        super();

        owner = p_owner;
    }

    /**
     * Deferred so the left view's sizes are read after the resize has finished.
     */
    public void controlResized(ControlEvent p_controlEvent) {
        owner.view.getOuter().getDisplay().asyncExec(new SplitLayoutTask(this));
    }
    
    
    
    
    final DiffView owner;
}

package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class DiffViewResizeListener extends ControlAdapter {
    
    
    
    /**
     * Joined to each side, so a resize of either one refits the shared scroll bar.
     */
    DiffViewResizeListener(DiffView p_owner) {
        super();
        
        owner = p_owner;
    }

    /**
     * Keeps the navigable panel laid out to the new size.
     */
    public void controlResized(ControlEvent p_controlEvent) {
        owner.navigablePanel.relayout();
    }
    
    
    
    
    final DiffView owner;
}

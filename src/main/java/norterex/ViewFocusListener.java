package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ViewFocusListener extends FocusAdapter {
    
    
    
    ViewFocusListener(DiffView p_owner) {
        super();
        
        owner = p_owner;
    }

    /**
     * Re-lays out the owner each time the view gains focus.
     */
    public void focusGained(FocusEvent p_focusEvent) {
        owner.refreshLayout();
    }
    
    
    
    
    final DiffView owner;
}

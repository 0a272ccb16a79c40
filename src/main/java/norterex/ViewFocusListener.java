package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ViewFocusListener extends FocusAdapter {
    
    
    
    ViewFocusListener(DiffView p_owner, AbstractDiffView p_view) {
        super();
        
        owner = p_owner;
        view = p_view;
    }

    /**
     * The view that gains the focus becomes the active side, and the owner is laid out again.
     */
    public void focusGained(FocusEvent p_focusEvent) {
        owner.navigablePanel.setCurrentView(view);
        owner.refreshLayout();
    }
    
    
    
    
    final DiffView owner;
    final AbstractDiffView view;
}

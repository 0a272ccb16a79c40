package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Keeps the panel and both sides of the compare in step when the scroll bar moves.
 */
class DiffScrollBarListener extends SelectionAdapter {
    
    
    
    DiffScrollBarListener(DiffView p_owner) {
        super();

        owner = p_owner;
    }

    /**
     * The panel and both views update first; scroll sync refreshes last.
     */
    public void widgetSelected(SelectionEvent p_selectionEvent) {
        owner.navigablePanel.update();
        owner.leftView.updateDisplay();
        owner.rightView.updateDisplay();
        // The sync is refreshed after both views have updated, so it reads their new states.
        owner.scrollSync.refresh();
    }
    
    
    
    
    final DiffView owner;
}

package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionRefreshListener3 extends SelectionAdapter {
    
    
    
    SelectionRefreshListener3(DiffView p_owner) {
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
        owner.scrollSync.refresh();
    }
    
    
    
    
    final DiffView owner;
}

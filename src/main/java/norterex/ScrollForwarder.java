package norterex;

import java.util.Iterator;

class ScrollForwarder implements PositionSink {
    
    
    
    ScrollForwarder(DiffView p_owner) {
        super();
        
        owner = p_owner;
    }

    /**
     * Passes both positions to every listener in list order, then re-lays out the owner once.
     */
    public void accept(int p_left, int p_right) {
        for (Iterator i = owner.positionListeners.iterator(); i.hasNext();) {
            ((PositionSink)i.next()).accept(p_left, p_right);
        }
        owner.refreshLayout();
    }
    
    
    
    
    final DiffView owner;
}

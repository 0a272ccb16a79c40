package norterex;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class DepthFirstIterator extends AbstractLookaheadIterator {
    private final List pending = new LinkedList();
    
    /**
     * The children returned here are placed ahead of the remaining nodes, which makes the walk
     * depth-first and pre-order.
     */
    protected abstract Collection expand(Object previous);
    
    protected abstract void visit(Object node);

    protected DepthFirstIterator(Object startingNode) {
        pending.add(startingNode);
    }

    @Override
    protected final void computeNext() {
        // A node may produce no value; the loop keeps going until visit calls setNext or the nodes
        // run out.
        while(pending.size() > 0) {
            Object previous = pending.remove(0);
            pending.addAll(0, expand(previous));
            visit(previous);
            if(isNextReady())
                break;
        }
    }
}

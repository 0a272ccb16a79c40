package norterex;

import java.util.Collection;
import java.util.Set;

/**
 * A commit source that holds a fixed set of nodes.
 */
final class FixedSetCollector extends CommitSource {

    /**
     * The set is stored by reference and returned as is, so changes made by the caller after
     * construction are visible.
     */
    final Set branches;

    /**
     * Creates a new <code>FixedSetCollector</code> instance.
     *
     * @param  branches  the collection of nodes to return
     */
    FixedSetCollector(Set branches) {
        this.branches = branches;
    }

    /**
     * Collects commit sources from the given log snapshot view.
     *
     * @param  graph  the log graph view to operate upon
     *
     * @return  the collected commit sources as a collection of tree nodes
     */
    public Collection collect(LogGraphView graph) {
        // The graph is ignored; the same fixed set is returned every time.
        return branches;
    }

    @Override
    public Collection collect(Object graph) {
        return collect((LogGraphView)graph);
    }

}

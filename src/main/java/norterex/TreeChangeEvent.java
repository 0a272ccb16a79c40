package norterex;

import java.util.Collections;
import java.util.List;

/**
 * The source model and the changed nodes. The list is kept by reference and returned read-only.
 */
public class TreeChangeEvent
{
    @Override
    public String toString() {
        return this.source + ": " + this.nodes;
    }

    public VcsModel getSource() {
        return this.source;
    }

    public List getNodes() {
        return Collections.unmodifiableList(this.nodes);
    }

    public TreeChangeEvent(final VcsModel source, final List nodes) {
        this.source = source;
        this.nodes = nodes;
    }

    private final VcsModel source;
    private final List nodes;
}

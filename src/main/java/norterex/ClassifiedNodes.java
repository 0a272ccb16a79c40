package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A NodeGroup with separate lists of added and removed nodes. The lists are kept by reference and
 * returned read-only, so a null list makes its getter throw.
 */
public class ClassifiedNodes extends NodeGroup
{
    public List getAddedNodes() {
        return Collections.unmodifiableList(this.addedNodes);
    }

    public List getRemovedNodes() {
        return Collections.unmodifiableList(this.removedNodes);
    }

    public ClassifiedNodes(final VcsNode node, final boolean flagged, final Collection added, final Collection removed, final List addedNodes, final List removedNodes) {
        super(node, added, removed);
        this.flagged = flagged;
        this.addedNodes = addedNodes;
        this.removedNodes = removedNodes;
    }

    private final boolean flagged;
    private final List addedNodes;
    private final List removedNodes;
}

package norterex;

import java.util.List;

/**
 * Base for updaters that replace a node's child list.
 */
public abstract class ListUpdater extends AbstractUpdater {
    protected final void applyList(CommitRefNode node, List list) {
        // Replaces all children of the node with the given list.
        node.setChildren(list);
    }
}

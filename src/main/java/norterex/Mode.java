package norterex;

import java.util.Collections;
import java.util.List;

/**
 * How a search walks the project tree: DEFAULT goes into the children of each group and counts
 * a project entry as the one item it holds.
 */
public enum Mode implements ChildrenProvider, ItemProvider {
    DEFAULT;

    public List getChildren(Object receiver) {
        if (receiver instanceof AbstractProjectTreeNode) {
            return ((AbstractProjectTreeNode)receiver).getChildren();
        }
        // Anything that is not a tree node has no children.
        return Collections.emptyList();
    }

    public List getItems(Object receiver) {
        if (receiver instanceof ProjectTreeChild) {
            Project entry = ((ProjectTreeChild)receiver).asEntry();
            // A child that is not a project entry yields no items.
            if (entry != null) {
                return Collections.singletonList(entry);
            }
        }
        return Collections.emptyList();
    }
}

package norterex;

import java.util.Iterator;
import java.util.Set;

/**
 * Recursive lookups over a generic tree given by provider callbacks.
 */
public final class TreeNodeFinder {
    /**
     * Returns the deepest node that covers every target hit: a node owning a target itself, or the
     * common ancestor once hits come from two different subtrees; null if there is none.
     */
    public static Object findNode(Object node, Set targets, ChildrenProvider children, ItemProvider items) {
        Iterator itemIterator = items.getItems(node).iterator();

        while(itemIterator.hasNext()) {
            Object item = itemIterator.next();
            if (targets.contains(item)) {
                return node;
            }
        }

        Object found = null;
        Iterator childIterator = children.getChildren(node).iterator();

        while(childIterator.hasNext()) {
            Object child = childIterator.next();
            Object result = findNode(child, targets, children, items);
            if (result != null) {
                if (found != null && found != result) {
                    return node;
                }

                found = result;
            }
        }

        return found;
    }

    public static void selectNode(Object node, Set targets, ModelRoot root, ChildrenProvider children, ItemProvider items, boolean expand) {
        Object found = findNode(node, targets, children, items);
        if (found != null) {
            ValueNode wrapper = findWrapper(root.getSelectedNode(), found);
            if (wrapper != null) {
                // Selecting expands the parent, so the node is shown.
                root.selectNode(wrapper);
                if (expand) {
                    root.expandNode(wrapper);
                }
            }
        }
    }

    /**
     * Depth-first search by identity (==), not equals; the first match in pre-order wins.
     */
    public static ValueNode findWrapper(ValueNode node, Object value) {
        if (node.getValue() == value) {
            return node;
        } else {
            Iterator iterator = node.getChildren().iterator();

            while(iterator.hasNext()) {
                ValueNode child = (ValueNode)iterator.next();
                ValueNode found = findWrapper(child, value);
                if (found != null) {
                    return found;
                }
            }

            return null;
        }
    }
}

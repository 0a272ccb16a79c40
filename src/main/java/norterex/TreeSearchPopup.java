package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Type-ahead search over a tree flattened in depth-first pre-order; the root is included only when
 * it is visible.
 */
public final class TreeSearchPopup extends SearchPopup {
    private final NodeTreeView host;
    private final SimpleMatcher matcher;

    public static void install(@NotNull NodeTreeView host, @NotNull SimpleMatcher matcher) {
        new TreeSearchPopup(host, matcher);
    }

    private TreeSearchPopup(@NotNull NodeTreeView host, @NotNull SimpleMatcher matcher) {
        super(host.getTreeControl());

        this.host = host;
        this.matcher = matcher;
        host.addChangeListener(new TreeDismissListener(this));
    }

    @Override
    protected int getCurrentIndex() {
        TreeNode selected = this.host.getSelectedNode();
        if (selected == null) {
            return 0;
        }

        // A node missing from the flattened list counts as index 0.
        return Math.max(0, collectItems().indexOf(selected));
    }

    @Override
    protected boolean selectMatch(@NotNull String query, int fromIndex, int direction) {
        StringMatcher pattern = this.matcher.compile(query);
        // Rebuilt on every search, so it always reflects the current tree.
        List items = collectItems();
        int size = items.size();
        int index = wrapIndex(fromIndex + direction, size);

        // Tests each node at most once, wrapping around; an empty list yields no match.
        for (int i = 0; i < size; i++) {
            TreeNode node = (TreeNode) items.get(index);
            if (this.matcher.matches(pattern, node)) {
                this.host.select(node);
                return true;
            }

            index = wrapIndex(index + direction, size);
        }

        return false;
    }

    @NotNull
    private List collectItems() {
        List items = new ArrayList();
        TreeNode root = this.host.getRootNode();
        if (this.host.isRootVisible()) {
            items.add(root);
        }
        collectDescendants(root, items);
        return items;
    }

    /**
     * Recursion depth equals the tree depth.
     */
    private void collectDescendants(@NotNull TreeNode node, @NotNull List items) {
        List children = node.getChildren();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            TreeNode child = (TreeNode) iterator.next();
            items.add(child);
            collectDescendants(child, items);
        }
    }
}

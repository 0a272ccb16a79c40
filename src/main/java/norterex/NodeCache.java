package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The nodes of a VCS model by path, so that lookups need not walk down from the root each time. A
 * cached node counts only while it still hangs in the tree of a registered root: a scan that
 * replaces a node leaves the old one unreachable, and it is dropped on the next lookup. When the
 * directory structure of the repository changes as a whole, the cache is cleared.
 */
final class NodeCache {
    private final Map nodesByPath = new HashMap();
    private final List trees = new CopyOnWriteArrayList();

    /**
     * Registers a tree whose root anchors the cached nodes.
     */
    public void register(@NotNull RepositoryTree tree) {
        if (tree == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        trees.add(tree);
    }

    @Nullable
    public synchronized ModelNode get(@NotNull VfsPath path) {
        ModelNode node = (ModelNode) nodesByPath.get(path);
        if (node != null && !isAttached(node)) {
            nodesByPath.remove(path);
            return null;
        }
        return node;
    }

    public synchronized void put(@NotNull ModelNode node) {
        nodesByPath.put(node.getPath(), node);
    }

    /**
     * The directory structure changed: every cached node may be stale.
     */
    public synchronized void fireRepositoryChanged() {
        nodesByPath.clear();
    }

    private boolean isAttached(ModelNode node) {
        ModelNode current = node;
        while (current.getParent() != null) {
            if (!current.getParent().getChildren().contains(current)) {
                return false;
            }
            current = current.getParent();
        }
        for (Object tree : trees) {
            if (((RepositoryTree) tree).getRoot() == current) {
                return true;
            }
        }
        return false;
    }
}

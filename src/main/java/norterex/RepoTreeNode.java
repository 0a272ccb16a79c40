package norterex;

import java.util.Collection;

/**
 * A node of the repository tree: its path, its parent and its sorted children.
 */
public interface RepoTreeNode {
    VfsPath getRef();

    /**
     * The children come already sorted, so callers need not sort them again.
     */
    Collection getChildren();
}

package norterex;

/**
 * A node whose branch is a path; the branch's parent is the branch of the directory holding it.
 */
public interface VcsNode {
    VfsPath getBranch();

    String getName();

    VfsPath getKind();

    /**
     * This is distinct from getNode, even though both return a NodeRef.
     */
    NodeRef getRef();

    /**
     * The path of the node, relative to the model root.
     */
    VfsPath getPath();

    /**
     * The scanned part of the model that the node belongs to.
     */
    NodeRef getNode();
}

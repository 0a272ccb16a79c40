package norterex;

/**
 * The handle of a file or directory in a VCS model, as a scan reports it: its path, relative to the
 * model root, and the part of the model it belongs to.
 */
public interface NodeHandle extends VcsNode {
    VfsPath getPath();

    /**
     * The part of the model the handle was scanned in; the same as {@link #getNode()}.
     */
    default NodeRef getPart() {
        return getNode();
    }
}

package norterex;

/**
 * A node of the branch manager's tree: a branch or one of its refs, below its parent node, with the
 * tri-state check handler of its selection, or null where it has none.
 */
public interface ViewItem {
    TreeNode getParent();

    /**
     * Returns null for nodes without a tri-state check, so callers must test for it.
     */
    TriStateHandler getTriState();
}

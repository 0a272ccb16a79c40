package norterex;

/**
 * Decides whether a node may be dragged.
 */
public interface NodeFilter {
	boolean accept(TreeNode aNode);
}

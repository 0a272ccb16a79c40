package norterex;

/**
 * Decides whether a node may be dragged.
 */
public interface NodeFilter {
	/**
	 * Accepts every node.
	 */
	NodeFilter ACCEPT_ALL = aNode -> true;

	boolean accept(TreeNode aNode);
}

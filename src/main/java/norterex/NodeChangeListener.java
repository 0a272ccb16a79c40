package norterex;

/**
 * Listens to the changes of a tree of TreeNodes: a child inserted, a child removed, or a node's
 * own content updated.
 */
public interface NodeChangeListener {

	void onInserted(TreeNode node, int index);

	/**
	 * Gets the parent and the removed node itself rather than an index.
	 */
	void onRemoved(TreeNode parent, TreeNode removedNode);

	void onUpdated(TreeNode node);
}

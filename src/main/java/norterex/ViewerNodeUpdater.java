package norterex;

/**
 * Mirrors the changes of a TreeHost's nodes into its viewer. While an update is open nothing is
 * mirrored, because ending the update refreshes the whole viewer.
 */
final class ViewerNodeUpdater implements NodeChangeListener {
	final TreeHost host;

	ViewerNodeUpdater(TreeHost host) {
		this.host = host;
	}

	public void onInserted(TreeNode node, int index) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// During a batch the viewer is left alone, because ending the batch refreshes the whole
		// viewer anyway.
		if (host.isBatching()) {
			return;
		}
		// The node is inserted under its parent at the index it took in the model.
		host.viewer.insert(node.getParent(), node, index);
	}

	public void onRemoved(TreeNode node, TreeNode removedNode) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (removedNode == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (host.isBatching()) {
			return;
		}
		// The viewer drops removedNode; the first argument is only checked for null here.
		host.viewer.remove(removedNode);
	}

	public void onUpdated(TreeNode node) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (host.isBatching()) {
			return;
		}
		// Null properties make the viewer update the whole element, not just some of its
		// properties.
		host.viewer.update(node, null);
	}
}

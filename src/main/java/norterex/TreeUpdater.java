package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;

/**
 * Mirrors model changes into the viewer and layout, or queues them in the view's pending changes
 * while a batch is open.
 */
final class TreeUpdater implements NodeChangeListener {
	final RowTreeView view;

	TreeUpdater(RowTreeView rowTreeView) {
		view = rowTreeView;
	}

	public void onInserted(TreeNode node, int index) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// During a batch only the node is recorded; the viewer and layout are brought up to date
		// in onEndUpdate.
		if (view.isBatching()) {
			view.pendingChanges.inserted.add(node);
			return;
		}
		view.viewer.insert(node.getParent(), node, index);
		view.layout.updateItem(node);
	}

	public void onRemoved(TreeNode node, TreeNode removedNode) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (removedNode == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (view.isBatching()) {
			view.pendingChanges.removed.add(removedNode);
			return;
		}
		view.viewer.remove(removedNode);
		view.layout.insertItem(removedNode);
	}

	public void onUpdated(TreeNode node) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (view.isBatching()) {
			view.pendingChanges.updated.add(node);
			return;
		}
		view.viewer.update(node, null);
		// Only the row's bounds are redrawn, stretched to the whole client width so every column
		// of that row repaints.
		Rectangle rectangle = view.getRowBounds(node);
		if (rectangle != null) {
			Tree tree = view.viewer.getTree();
			int width = tree.getClientArea().width;
			tree.redraw(rectangle.x, rectangle.y, width, rectangle.height, false);
		}
		view.layout.invalidateItem(node);
	}
}

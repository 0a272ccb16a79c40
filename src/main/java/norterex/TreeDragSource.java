package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

public final class TreeDragSource extends DragSourceAdapter {
	/**
	 * Only the first selected node is dragged, and only if aFilter accepts it.
	 */
	public static void install(
			@NotNull NodeTreeView aTree,
			int aOperations,
			@NotNull NodeFilter aFilter) {

		final Transfer[] transfers = new Transfer[] {
				StringArrayTransfer.getInstance()
		};

		final TreeDragSource source = new TreeDragSource(aTree, aFilter);
		aTree.getViewer().addDragSupport(aOperations, transfers, source);
	}

	private final NodeTreeView tree;
	private final NodeFilter filter;

	private TreeDragSource(
			@NotNull NodeTreeView aTree,
			@NotNull NodeFilter aFilter) {

		tree = aTree;
		filter = aFilter;
	}

	@Override
	public void dragStart(DragSourceEvent aEvent) {
		final List<TreeNode> selection = tree.getSelection();
		if (selection.isEmpty()) {
			aEvent.doit = false;
			return;
		}

		final TreeNode target = selection.get(0);
		if (!filter.accept(target)) {
			aEvent.doit = false;
			return;
		}

		setDragging(true);
		// The dragged node travels via SharedValue; the transfer data only carries this class
		// name.
		SharedValue.setCurrent(target);
	}

	@Override
	public void dragFinished(DragSourceEvent aEvent) {
		// Runs on completion and on cancel alike, so the shared value never outlives the drag.
		setDragging(false);
		SharedValue.clear();
	}

	@Override
	public void dragSetData(DragSourceEvent aEvent) {
		// Placeholder payload; TreeDropTarget reads the real node from SharedValue.
		String className = TreeDragSource.class.getName();
		aEvent.data = new String[] {
				className
		};
	}

	private void setDragging(final boolean aDragging) {
		if (tree != null) {
			tree.setDragActive(aDragging);
		}
	}
}

package norterex;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public final class TreeDropTarget extends DropTargetAdapter {
	public static void install(
			@NotNull NodeTreeView aTree,
			@NotNull TreeDropHandler aHandler) {

		final Transfer[] transfers = new Transfer[] {
				StringArrayTransfer.getInstance()
		};

		final int operations = DND.DROP_MOVE | DND.DROP_DEFAULT;
		final TreeDropTarget target = new TreeDropTarget(aTree, aHandler);
		aTree.getViewer().addDropSupport(operations, transfers, target);
	}

	final NodeTreeView view;
	private final TreeViewer viewer;
	final TreeDropHandler handler;
	/**
	 * Set by dragLeave and cleared by whichever comes first, drop() or the queued DropResetTask.
	 */
	boolean dropPending;

	private TreeDropTarget(
			@NotNull NodeTreeView aTree,
			@NotNull TreeDropHandler aHandler) {

		view = aTree;
		viewer = aTree.getViewer();
		handler = aHandler;
	}

	@Override
	public void dragEnter(DropTargetEvent aEvent) {
		view.setDropActive(true);
		handler.onDragEnter();
		updateFeedback(aEvent);
	}

	@Override
	public void dragOperationChanged(DropTargetEvent aEvent) {
		updateFeedback(aEvent);
	}

	@Override
	public void dragOver(DropTargetEvent aEvent) {
		final Integer ix = updateFeedback(aEvent);
		if (ix != null) {
			// A position of 0 (drop into) keeps only the expand/scroll feedback, with no insert
			// marker.
			if (ix < 0) {
				aEvent.feedback = DND.FEEDBACK_INSERT_BEFORE;
			}
			else if (ix > 0) {
				aEvent.feedback = DND.FEEDBACK_INSERT_AFTER;
			}
		}
	}

	@Override
	public void drop(DropTargetEvent aEvent) {
		final Point point = toTreeCoordinates(aEvent.x, aEvent.y);
		final ViewerCell cell = viewer.getCell(point);
		// Assumes dragOver accepted the drop, so a cell exists under the pointer.
		final TreeNode target = (TreeNode) cell.getElement();

		final int pos = computeDropPosition(
				(TreeItem) aEvent.item, point, target.hasChildren());

		final Object dragged = SharedValue.getCurrent();
		if (dragged instanceof TreeNode) {
			handler.moveItem(
					(TreeNode) dragged, target, pos);
		}
		else {
			// Anything other than a single node is treated as a list of nodes.
			handler.moveItems((List) dragged, target, pos);
		}

		// Requires dragLeave to have run before drop for this event sequence.
		Guard.require(dropPending);
		dropPending = false;
		view.setDropActive(false);
		handler.onDragReset();
	}

	@Override
	public void dragLeave(DropTargetEvent aEvent) {
		Guard.require(!dropPending);
		// The reset is queued rather than run now, so a drop that follows can cancel it by
		// clearing dropPending.
		dropPending = true;

		// Only clear the current drop target when it hasn't moved to somewhere else.
		view.getTree().getDisplay().asyncExec(new DropResetTask(this));
	}

	private Integer updateFeedback(@NotNull DropTargetEvent aEvent) {
		final Integer pos = computeDropIndex(aEvent);
		// Null means the drop is refused; the cursor then shows DROP_NONE.
		aEvent.detail = pos != null ? DND.DROP_MOVE : DND.DROP_NONE;

		// Enable drag feedback during drags:
		aEvent.feedback |= DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL;
		return pos;
	}

	private Integer computeDropIndex(@NotNull DropTargetEvent aEvent) {
		if (aEvent.item == null) {
			return null;
		}

		final Object dragged = SharedValue.getCurrent();
		if (!(dragged instanceof TreeNode) && !(dragged instanceof List)) {
			return null;
		}

		final Point coord = toTreeCoordinates(aEvent.x, aEvent.y);
		final ViewerCell cell = viewer.getCell(coord);
		if (cell == null) {
			return null;
		}

		final TreeNode target = (TreeNode) cell.getElement();
		final int index = computeDropPosition(
				(TreeItem) aEvent.item, coord, target.hasChildren());
		// Drops into a no-drop target are refused, while before/after stay allowed.
		if (index == 0 && handler.isNoDropTarget(target)) {
			return null;
		}

		// Lists skip the per-node checks and are left to the handler's move.
		if (dragged instanceof TreeNode) {
			try {
				return canDropAt((TreeNode) dragged, target, index) ? index : null;
			}
			catch (ClassCastException e) {
				return null;
			}
		}

		return index;
	}

	private boolean canDropAt(
			@NotNull TreeNode aDragged,
			@NotNull TreeNode aTarget,
			int aPosition) {

		if (aTarget.getPathFromRoot().contains(aDragged)) {
			// cannot drop when target is descendant of dragged
			return false;
		}

		if (aTarget == aDragged) {
			// cannot drop at target itself
			return false;
		}

		if (aPosition == 0 && aTarget.hasChildren()) {
			// cannot drop into the target when aDragged already is its last child

			TreeNode first = aTarget.getChild(aTarget.getChildCount() - 1);
			// A trailing no-drop child is skipped, so the check uses the last real child.
			if (handler.isNoDropTarget(first)) {
				first = aTarget.getChildCount() >= 2
						? aTarget.getChild(aTarget.getChildCount() - 2) : null;
			}

			if (aDragged == first) {
				return false;
			}
		}

		if (aPosition > 0 && aTarget.getNextSibling() == aDragged
				&& (!aTarget.hasChildren() || !viewer.getExpandedState(aTarget))) {
			// cannot drop as aTarget's next-sibling again when not expanded
			return false;
		}

		if (aPosition < 0 && aTarget.getPreviousSibling() == aDragged) {
			// cannot drop as aTarget's previous-sibling again
			return false;
		}

		return handler.canDrop(aTarget, aDragged, aPosition);
	}

	private Point toTreeCoordinates(int aX, int aY) {
		final Tree tree = viewer.getTree();
		// Event coordinates are display-relative; getCell needs tree-relative ones.
		return tree.getDisplay().map(null, tree, aX, aY);
	}

	/**
	 * Example with bounds y=0, height 30: a leaf splits at 15 into -1 or 1; a node with children
	 * gives -1 below 10, 1 above 20, else 0.
	 */
	private static int computeDropPosition(
			TreeItem aItem,
			Point aPoint,
			boolean aHasChildren) {

		final Rectangle bounds = aItem.getBounds();
		if (!aHasChildren) {
			return aPoint.y < (bounds.y + bounds.height / 2) ? -1 : 1;
		}

		if (aPoint.y < (bounds.y + bounds.height / 3)) {
			return -1;
		}
		if (aPoint.y > (bounds.y + 2 * bounds.height / 3)) {
			return 1;
		}
		return 0;
	}
}

package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets repository rows be reordered by drag-and-drop. The new order is written to the project's
 * file-order setting.
 */
public final class FileOrderDropHandler implements NodeFilter, TreeDropHandler
{
	private final ModelRoot treeTable;
	private final ItemChangeHandler changeHandler;
	private ValueNode previousItem;


	public static void install(ModelRoot vy, ItemChangeHandler m)
	{
		final FileOrderDropHandler dh = new FileOrderDropHandler(vy, m);
		vy.configureColumn(2, dh);
		vy.setTreeSorter(dh);
	}


	private FileOrderDropHandler(ModelRoot vy, ItemChangeHandler m)
	{
		this.treeTable = vy;
		this.changeHandler = m;
	}


	public boolean handleDrop(ValueNode node)
	{
		if (node == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		// Cleared on every check, so onDragReset re-expands only a node collapsed during this
		// drag.
		previousItem = null;

		final Object obj = node.getValue();
		if (!(obj instanceof LocalRepoNode)) {
			return false;
		}

		if (!treeTable.hasSelection()) {
			return false;
		}

		final ValueNode selected = treeTable.getSelectedNode();
		// The selected node must have a child. Its last child is collapsed while dragging, unless
		// it is the node itself, and remembered for re-expansion.
		final ValueNode lastNode = (ValueNode)selected.getChild(selected.getChildCount() - 1);
		if ((lastNode != node) && treeTable.isNodeExpanded(lastNode)) {
			previousItem = lastNode;
			treeTable.collapseNode(lastNode);
		}

		return true;
	}


	public boolean acceptsDrop(ValueNode target)
	{
		if (target == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		// Always false; the null check still applies.
		return false;
	}


	public boolean canMove(ValueNode node, ValueNode target, int operation)
	{
		if (node == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (target == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
		// An operation of 0 never allows a move.
		if (operation == 0) {
			return false;
		}

		// Moves are allowed only within one tree.
		if (node.getRoot() != target.getRoot()) {
			return false;
		}

		final Object value = node.getValue();
		return value instanceof LocalRepoNode;
	}


	public void reorder(ValueNode node, ValueNode target, int where)
	{
		if (node == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (target == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
		final File source = ((LocalRepoNode)Guard.requireNonNull(node.getValue())).getRepoFile();
		final File dest = ((LocalRepoNode)Guard.requireNonNull(target.getValue())).getRepoFile();
		// The selected node must hold the WorkingTreeModel.
		final WorkingTreeModel model = (WorkingTreeModel)Guard.requireNonNull(treeTable.getSelectedNode().getValue());
		final FileOrder items = model.getProject().getSettings().getFileOrder();

		final List<File> newFiles = new ArrayList<File>(items.getOrder());
		// The source must be in the stored order, and the target must still be there after
		// removing it, so dropping onto itself fails.
		Guard.require(newFiles.remove(source));

		int destIndex = newFiles.indexOf(dest);
		Guard.require(destIndex >= 0);

		// A positive where inserts after the target, otherwise before it. For example [A,B,C],
		// moving A onto C with where 1: [B,C], index 1 becomes 2, giving [B,C,A].
		if (where > 0) {
			destIndex++;
		}

		newFiles.add(destIndex, source);
		items.setOrder(newFiles);

		// Listeners are told only after the new order is saved.
		changeHandler.handle(Collections.emptySet());
	}


	public void dragEnter(List repositories, ValueNode target, int operation)
	{
		if (repositories == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (target == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
	}


	public void onDragEnter()
	{
	}


	public void onDragReset()
	{
		if (previousItem != null) {
			treeTable.expandNode(previousItem);
		}
	}


	public boolean accept(TreeNode node)
	{
		return handleDrop((ValueNode)node);
	}


	public void moveItems(List nodes, TreeNode target, int operation)
	{
		dragEnter(nodes, (ValueNode)target, operation);
	}


	public void moveItem(TreeNode source, TreeNode target, int operation)
	{
		// The operation value is passed on as the before/after position.
		reorder((ValueNode)source, (ValueNode)target, operation);
	}


	public boolean canDrop(TreeNode source, TreeNode target, int operation)
	{
		return canMove((ValueNode)source, (ValueNode)target, operation);
	}


	public boolean isNoDropTarget(TreeNode node)
	{
		return acceptsDrop((ValueNode)node);
	}
}

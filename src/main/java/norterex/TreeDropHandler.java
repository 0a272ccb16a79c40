package norterex;

import java.util.List;

/**
 * Decides about and performs drops of tree nodes.
 */
public interface TreeDropHandler {
	/**
	 * A no-drop target may still take drops before or after it, only not into it.
	 */
	boolean isNoDropTarget(TreeNode aTarget);
	/**
	 * aPosition is -1 before, 0 into, 1 after aTarget.
	 */
	boolean canDrop(TreeNode aTarget, TreeNode aDragged, int aPosition);
	void moveItem(TreeNode aDragged, TreeNode aTarget, int aPosition);
	void moveItems(List aDraggedItems, TreeNode aTarget, int aPosition);
	void onDragEnter();
	void onDragReset();
}

package norterex;

import java.util.List;

/**
 * Expands each collected node in list order, top to bottom, and notifies the owner as if the user
 * had expanded it.
 */
class ExpandTask implements Runnable {
	final List rows;
	final ExpansionHandler handler;

	ExpandTask(ExpansionHandler expansionHandler, List list) {
		handler = expansionHandler;
		rows = list;
	}

	public void run() {
		for (TreeNode node : (List<TreeNode>) rows) {
			handler.owner.viewer.setExpandedState(node, true);
			handler.owner.onExpanded(node);
		}
	}
}

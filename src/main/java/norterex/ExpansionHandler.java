package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Tree listener that forwards expand and collapse events to the owning TreeHost and can
 * auto-expand chains of single children.
 */
final class ExpansionHandler implements ITreeViewerListener {
	final TreeHost owner;

	ExpansionHandler(TreeHost treeHost) {
		owner = treeHost;
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		TreeNode element = (TreeNode) event.getElement();
		owner.onCollapsed(element);
	}

	public void treeExpanded(TreeExpansionEvent event) {
		TreeNode element = (TreeNode) event.getElement();
		owner.onExpanded(element);

		Display display = owner.viewer.getTree().getDisplay();
		if (owner.autoExpand) {
			if (element.getChildCount() == 1) {
				// collect the chain of single children so they can be expanded as well
				TreeNode child = element.getChild(0);
				List list = new ArrayList();
				while (child.getChildCount() == 1) {
					list.add(child);
					child = child.getChild(0);
				}
				// Deferred with asyncExec so the extra expansions run after the viewer finishes
				// the current expand; the last child of the chain is not included.
				display.asyncExec(new ExpandTask(this, list));
			}
		}
	}
}

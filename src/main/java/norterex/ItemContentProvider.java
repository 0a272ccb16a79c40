package norterex;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Adapts TreeNode to JFace; a NodeHolder input shows its node as the single root, any other input
 * shows its children.
 */
final class ItemContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object obj) {
		// A null input yields an empty tree rather than failing.
		if (obj == null) {
			return new Object[0];
		}
		if (obj instanceof NodeHolder) {
			return (new Object[] { ((NodeHolder) obj).node });
		} else {
			return getChildren(obj);
		}
	}

	public Object[] getChildren(Object obj) {
		return ((TreeNode) obj).getChildren().toArray();
	}

	public Object getParent(Object obj) {
		return ((TreeNode) obj).getParent();
	}

	public boolean hasChildren(Object obj) {
		return ((TreeNode) obj).hasChildren();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object obj, Object obj1) {
	}
}

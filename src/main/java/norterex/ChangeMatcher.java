package norterex;

import java.util.Collection;

/**
 * Callback of a traversal over the directory nodes of a repository, called for each node with its
 * files, its child nodes and its parent, parents before children.
 */
interface ChangeMatcher<T> {

	/**
	 * @param node     the directory node
	 * @param files    the file entries of the node
	 * @param children the child directory nodes
	 * @param parent   the parent node, null for the root
	 * @return false to stop descending below this node
	 */
	boolean matches(T node, Collection files, Collection children, T parent);
}

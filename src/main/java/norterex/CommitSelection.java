package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directory nodes selected in the changes view, in selection order, and the questions the
 * actions ask of them: which node is selected alone, and whether the states of the nodes match a
 * set of states.
 */
public final class CommitSelection implements Revisions {
	@NotNull
	private final List nodes;

	public CommitSelection(@NotNull Collection nodes) {
		this.nodes = Collections.unmodifiableList(new ArrayList(nodes));
	}

	@NotNull
	public List getSelectedNodes() {
		return nodes;
	}

	public int count() {
		return nodes.size();
	}

	public boolean hasSelection() {
		return !nodes.isEmpty();
	}

	public boolean isSingle() {
		return nodes.size() == 1;
	}

	/**
	 * The first selected node, or null when nothing is selected.
	 */
	@Nullable
	public CommitNode2 getFirstNode() {
		return nodes.isEmpty() ? null : (CommitNode2) nodes.get(0);
	}

	/**
	 * The selected node when exactly one is selected, else null.
	 */
	@Nullable
	public CommitNode2 getSingleSelection() {
		return isSingle() ? (CommitNode2) nodes.get(0) : null;
	}

	@Nullable
	public CommitNode2 getSelectedNode() {
		return getSingleSelection();
	}

	@Nullable
	public CommitNode2 getSelectedCommit() {
		return getSingleSelection();
	}

	@Nullable
	public CommitNode2 getSingleCommit() {
		return getSingleSelection();
	}

	@Nullable
	public CommitNode2 getSingleEntry() {
		return getSingleSelection();
	}

	@Nullable
	public CommitNode2 getCommit() {
		return getSingleSelection();
	}

	@Nullable
	public CommitNode2 getCommitNode() {
		return getSingleSelection();
	}

	/**
	 * The submodule selected alone, with the state of its commit; null unless exactly one node is
	 * selected and it is the root of a repository nested in the working tree.
	 */
	@Nullable
	public SelectionEntry getSelectedEntry() {
		CommitNode2 node = getSingleSelection();
		if (node == null || !node.isHead() || node.getPath().isRoot()) {
			return null;
		}
		Repository2 repository = node.getRepository();
		if (repository == null) {
			return null;
		}
		return new SelectionEntry(new SubmoduleRoot(repository, node.getPath()), node.getCommit());
	}

	/**
	 * Whether some selected node is in one of the states.
	 */
	public boolean matchesAny(@NotNull Set states) {
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			if (states.contains(((CommitNode2) it.next()).getCommit())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether every selected node is in one of the states; true for an empty selection.
	 */
	public boolean matchesAll(@NotNull Set states) {
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			if (!states.contains(((CommitNode2) it.next()).getCommit())) {
				return false;
			}
		}
		return true;
	}

	public boolean allMatch(@NotNull Set states) {
		return matchesAll(states);
	}

	public boolean hasStates(Set<FileState> states) {
		return matchesAny(states);
	}

	public boolean matchesNone(@NotNull Set<FileState> states) {
		return !matchesAny(states);
	}

	@Override
	public String toString() {
		return "CommitSelection" + nodes;
	}
}

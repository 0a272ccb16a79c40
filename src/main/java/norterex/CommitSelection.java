package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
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
public final class CommitSelection implements Revisions, SelectedDirectory {
	@NotNull
	private final List nodes;

	public CommitSelection(@NotNull Collection nodes) {
		List directories = new ArrayList();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Object node = it.next();
			// A repository, or a group of them, stands for the root directories of its working trees.
			if (node instanceof RepositoryViewNode && !(node instanceof WorkingTreeDirectory)) {
				directories.addAll(((RepositoryViewNode) node).getDirectories());
			} else {
				// Every other node is kept as it is. The casts below require it to be a
				// WorkingTreeDirectory, or they throw ClassCastException.
				directories.add(node);
			}
		}
		// Unmodifiable, so the list getSelectedNodes returns cannot be used to change the
		// selection.
		this.nodes = Collections.unmodifiableList(directories);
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
	public WorkingTreeDirectory getFirstNode() {
		return nodes.isEmpty() ? null : (WorkingTreeDirectory) nodes.get(0);
	}

	/**
	 * The selected node when exactly one is selected, else null.
	 */
	@Nullable
	public WorkingTreeDirectory getSingleSelection() {
		return isSingle() ? (WorkingTreeDirectory) nodes.get(0) : null;
	}

	@Nullable
	public WorkingTreeDirectory getSelectedNode() {
		return getSingleSelection();
	}

	@Nullable
	public WorkingTreeDirectory getSelectedCommit() {
		return getSingleSelection();
	}

	@Nullable
	public WorkingTreeDirectory getSingleCommit() {
		return getSingleSelection();
	}

	@Nullable
	public WorkingTreeDirectory getSingleEntry() {
		return getSingleSelection();
	}

	@Nullable
	public WorkingTreeDirectory getCommit() {
		return getSingleSelection();
	}

	@Nullable
	public WorkingTreeDirectory getCommitNode() {
		return getSingleSelection();
	}

	/**
	 * The submodule selected alone, with the state of its commit; null unless exactly one node is
	 * selected and it is a submodule of the working tree, initialized or not.
	 */
	@Nullable
	public SelectionEntry getSelectedEntry() {
		WorkingTreeDirectory node = getSingleSelection();
		// A root path is the working tree itself, so it never counts as a submodule, whatever its
		// state.
		if (node == null || node.getPath().isRoot() || !FileState.of(FileState.SUBMODULE, FileState.UNINITIALIZED).contains(node.getCommit())) {
			return null;
		}
		GitRepositorySnapshot repository = node.getRepository();
		// Without a repository snapshot there is no submodule root to build, so the result is
		// null.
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
			if (states.contains(((WorkingTreeDirectory) it.next()).getCommit())) {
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
			if (!states.contains(((WorkingTreeDirectory) it.next()).getCommit())) {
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

	/**
	 * True for an empty selection, since matchesAny finds nothing there.
	 */
	public boolean matchesNone(@NotNull Set<FileState> states) {
		return !matchesAny(states);
	}

	/**
	 * The directory selected alone, as an entry of the directory kind at its path.
	 */
	@Nullable
	public DirectoryEntry getDirectory() {
		final WorkingTreeDirectory node = getSingleSelection();
		if (node == null) {
			return null;
		}
		// Each call builds a new entry, and its getPath reads the node each time rather than
		// holding a copy of the path.
		return new DirectoryEntry() {
			@NotNull
			public VfsPath getPath() {
				return node.getPath();
			}

			@NotNull
			public FileKind getKind() {
				return FileKind.DIR;
			}
		};
	}

	/**
	 * Adds the path of each selected directory, in selection order.
	 */
	public void collectPaths(@NotNull ArrayList paths) {
		// Appends to whatever paths already holds; nothing is cleared or deduplicated.
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			paths.add(((WorkingTreeDirectory) it.next()).getPath());
		}
	}

	/**
	 * The states of the selected nodes as the changes view shows them, with LocalChangeKind.implied
	 * added for a modified state whose sort mode is enabled, as SelectionSummary collects them.
	 */
	@NotNull
	private Set getChangeKinds() {
		Set kinds = new HashSet();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			WorkingTreeDirectory node = (WorkingTreeDirectory) it.next();
			LocalChangeKind kind = node.getChange();
			// A special kind with its sort mode enabled adds implied besides itself. For such a
			// node of kind K the set is {K, implied}, so containsOnlyKinds({K}) is false.
			if (LocalChangeKind.isSpecial(kind) && node.getStatus().getSortMode().getSettings().isEnabled()) {
				kinds.add(LocalChangeKind.implied);
			}
			kinds.add(kind);
		}
		return kinds;
	}

	/**
	 * False for an empty selection; otherwise whether the change kind of every node is in kinds.
	 */
	public boolean containsOnlyKinds(@NotNull Set kinds) {
		return !nodes.isEmpty() && kinds.containsAll(getChangeKinds());
	}

	public boolean containsOnly(@NotNull Set kinds) {
		return containsOnlyKinds(kinds);
	}

	/**
	 * False for an empty selection; otherwise whether the change kind of some node is in kinds.
	 */
	public boolean containsAny(@NotNull Set kinds) {
		return !nodes.isEmpty() && !Collections.disjoint(getChangeKinds(), kinds);
	}

	public boolean containsAnyKind(@NotNull Set kinds) {
		return containsAny(kinds);
	}

	public boolean hasSingleEntry() {
		return isSingle();
	}

	/**
	 * False for an empty selection; otherwise whether no node has a change kind in kinds.
	 */
	public boolean containsNoKinds(@NotNull Set kinds) {
		// Unlike matchesNone, an empty selection gives false here, not true.
		return !nodes.isEmpty() && Collections.disjoint(getChangeKinds(), kinds);
	}

	@Override
	public String toString() {
		return "CommitSelection" + nodes;
	}
}

package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Copies batched per-repository changes into the UI tree below a WorkingTreeModel's repository
 * nodes.
 */
final class ModelTreeTableSynchronizer extends ModelTreeSynchronizer
{
	private static final LogSink log = LogManager.getLogSink("norterex.model.tree-table-synchronizer");

	private final WorkingTreeModel model;
	private final ModelRoot treeTable;


	@SuppressWarnings("unchecked")
	public ModelTreeTableSynchronizer(WorkingTreeModel model, ModelRoot treeTable)
	{
		super(treeTable);
		if (model == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (treeTable == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
		this.model = model;
		this.treeTable = treeTable;
	}


	@Override
	protected boolean isCurrentRoot()
	{
		// Counts as current only while this model is the tree table's selected object.
		return (model == treeTable.getSelectedObject());
	}


	@Override
	protected void applyChanges(Map changes, boolean force, boolean isInitial, TreeRefreshToken token)
	{
		RefreshProblemTracker.logIfTracking("SgModelTreeTableSynchronizer.doProcessChanges");

		final List<LocalRepoNode> repoNodes = new ArrayList<LocalRepoNode>();
		final Map<LocalRepoNode, List<TreeChange>> allChanges = new HashMap<LocalRepoNode, List<TreeChange>>();
		// The change map is read and cleared in one block holding its monitor. Tree nodes are
		// updated only after the lock is released.
		synchronized (changes) {
			for (final LocalRepository repo : (Set<LocalRepository>)changes.keySet()) {
				LocalRepoNode repoNode = null;
				for (final LocalRepoNode node : (List<LocalRepoNode>)model.getRepositories()) {
					// Repositories are matched by identity. Changes for a repository that has no
					// node in the model are dropped by the clear below.
					if (node.getRepoRef() == repo) {
						repoNodes.add(node);
						repoNode = node;
						break;
					}
				}

				if (repoNode == null) {
					continue;
				}

				final Map<VfsPath, TreeChange> map = (Map<VfsPath, TreeChange>)changes.get(repo);
				final List<TreeChange> repoChanges = new ArrayList<TreeChange>();
				// Each repository's changes are applied in case-insensitive path order.
				for (final VfsPath path : (List<VfsPath>)PathComparator.sortCaseInsensitive(map.keySet())) {
					repoChanges.add(map.get(path));
				}

				allChanges.put(repoNode, repoChanges);
			}

			changes.clear();
		}

		for (final LocalRepoNode node : repoNodes) {
			final List<TreeChange> nodeChanges = allChanges.get(node);
			for (final TreeChange change : nodeChanges) {
				applyChange(node, change);
			}
		}

		// With force set, the model is selected again even when nothing changed.
		if (!allChanges.isEmpty() || force) {
			RefreshProblemTracker.logIfTracking(" ... " + allChanges.size() + " changes.");
			treeTable.setSelectedObject(model);
		}
	}


	private static void applyChange(LocalRepoNode repoNode, TreeChange change)
	{
		final WorkingTreeDirectory repoChange = (WorkingTreeDirectory)change.getNode();
		final VfsPath path = repoChange.getPath();

		final Collection<WorkingTreeDirectory> added = change.getAdded();
		final Collection<WorkingTreeDirectory> removed = change.getRemoved();
		// A null added or removed collection means the directory went away. It is detached from
		// its parent and nothing is created.
		if ((added == null) || (removed == null)) {
			final RepoGroupNode dir = resolveDirectory(repoNode, path, false, 0);
			if (dir != null) {
				final List<RepoNode> list = new ArrayList<RepoNode>(dir.getParentNode().getChildren());
				list.remove(dir);
				dir.getParentNode().setChildren(list);
			}

			return;
		}

		// Only the repository root is created on demand here. A missing subdirectory skips the
		// change.
		final RepoGroupNode node = resolveDirectory(repoNode, path, path.equals(VfsPath.ROOT), 0);
		if (node == null) {
			return;
		}

		node.setStatus(repoChange);
		node.setRefs(added);

		// The children are rebuilt from removed, each resolved relative to this node and created
		// if missing. Former children not listed are dropped.
		final List<RepoNode> children = new ArrayList<RepoNode>();
		for (final WorkingTreeDirectory c : removed) {
			final VfsPath rel = c.getPath().relativize(path);

			// A child path that is not under this directory aborts with both ids, paths and infos
			// in the message.
			if (rel == null) {
				throw new CheckFailedException(repoChange.getId() + " " + repoChange.getPath() + " " + repoChange.toInfo(true) + " " + c.getId() + " " + c.getPath() + " " + c.toInfo(true));
			}
			final RepoGroupNode del = Guard.requireNonNull(resolveDirectory(node, rel, true, 0));
			del.setStatus(c);
			children.add(del);
		}

		node.setChildren(children);
	}


	static RepoGroupNode resolveDirectory(RepoGroupNode uiDirectory, VfsPath relativePath, boolean create, int depth)
	{
		RepoGroupNode result = null;

		// Only warns past depth 100; resolution carries on.
		if (depth > 100) {
			log.warn("Deep recursion for uiDirectory=" + uiDirectory.getRelativePath() + ";relativePath=" + relativePath);
		}

		if (relativePath.isRoot()) {
			result = uiDirectory;
		}
		else {
			final VfsPath segment = Guard.requireNonNull(relativePath.getFirstSegment());
			for (final RepoNode con : (Collection<RepoNode>)uiDirectory.getChildren()) {
				final RepoGroupNode child = (RepoGroupNode)con;
				if (child.getName().equals(segment.getName())) {
					// Once a segment is found, deeper levels are resolved with the caller's
					// create flag.
					result = resolveDirectory(child, relativePath.relativize(segment), create, ++depth);
					break;
				}
			}

			if (result == null) {
				if (create) {
					// The new child's relative path is the parent's path joined with the segment,
					// so the parent must have one.
					final RepoGroupNode child = RepoGroupNode.create(uiDirectory, VfsPath.concat(Guard.requireNonNull(uiDirectory.getRelativePath()), segment));
					log.debug("Creating directory '" + child.getRelativePath() + "'.");
					result = resolveDirectory(child, relativePath.relativize(segment), true, ++depth);
				}
			}
		}

		return result;
	}
}

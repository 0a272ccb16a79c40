package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Summarises selected nodes: the current change of each RepoGroupNode that has one, plus the set
 * of change kinds among them.
 */
public final class SelectionSummary implements Selection
{
	private final List files;
	private final Set changeKinds;
	private final List entries;


	public SelectionSummary(Collection selected)
	{
		changeKinds = new HashSet();
		entries = new ArrayList();
		// Keeps every selected item, including those without a change; entries holds only the
		// items that have one.
		this.files = new ArrayList(selected);
		final Iterator iterator = selected.iterator();

		while (iterator.hasNext()) {
			final RepoNode item = (RepoNode)iterator.next();
			final WorkingTreeDirectory change = getChange(item);

			if (change == null) {
				continue;
			}

			entries.add(change);

			final LocalChangeKind kind = change.getChange();
			// A special kind with an enabled sort-mode setting also counts as implied, in addition
			// to its own kind.
			if (LocalChangeKind.isSpecial(kind)) {
				final StatusSortMode msm = change.getStatus().getSortMode();
				if (msm.getSettings().isEnabled()) {
					changeKinds.add(LocalChangeKind.implied);
				}
			}

			changeKinds.add(kind);
		}
	}


	public WorkingTreeDirectory getSingleEntry()
	{
		if (entries.size() != 1) {
			return null;
		}
		return (WorkingTreeDirectory)entries.get(0);
	}


	@Override
	public int size()
	{
		return entries.size();
	}


	/**
	 * False for an empty selection. Otherwise true only if every collected kind is in types.
	 */
	public boolean containsOnlyKinds(Set types)
	{
		if (entries.isEmpty()) {
			return false;
		}

		final Iterator iterator = changeKinds.iterator();
		do {
			if (!iterator.hasNext()) {
				return true;
			}
			final LocalChangeKind kind = (LocalChangeKind)iterator.next();
			if (!types.contains(kind)) {
				return false;
			}
		}
		while (true);
	}


	public boolean hasSingleEntry()
	{
		return entries.size() == 1;
	}


	/**
	 * False when nothing is selected, so hasNoDeletedFiles is also false then.
	 */
	public boolean containsNoKinds(Set kinds)
	{
		if (entries.isEmpty()) {
			return false;
		}

		final Iterator iterator = changeKinds.iterator();
		do {
			if (!iterator.hasNext()) {
				return true;
			}
			final LocalChangeKind kind = (LocalChangeKind)iterator.next();
			if (kinds.contains(kind)) {
				return false;
			}
		}
		while (true);
	}


	public boolean hasNoDeletedFiles()
	{
		return containsNoKinds(Collections.singleton(LocalChangeKind.deleted));
	}


	/**
	 * False for an empty selection, whatever kinds are passed.
	 */
	public boolean containsAnyKind(Set kinds)
	{
		if (entries.isEmpty()) {
			return false;
		}

		for (final Object kind : kinds) {
			if (changeKinds.contains(kind)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Expects exactly one selected item; getSingleFile returns null for none or several.
	 */
	public void collectFiles(Collection out)
	{
		final RepoNode file = getSingleFile();
		collectPaths(file, out);
	}


	private RepoNode getSingleFile()
	{
		if (files.size() != 1) {
			return null;
		}
		return (RepoNode)files.get(0);
	}


	private WorkingTreeDirectory getChange(RepoNode fl)
	{
		if (!(fl instanceof RepoGroupNode)) {
			return null;
		}
		final RepoGroupNode node = (RepoGroupNode)fl;
		return node.getCurrentStatus();
	}


	private void collectPaths(RepoNode fl, Collection out)
	{
		// Post-order: descendants are added before their directory. File infos and the change info
		// are added only for nodes with a current status.
		for (final Object object : fl.getChildren()) {
			final RepoNode child = (RepoNode)object;
			collectPaths(child, out);
		}

		final WorkingTreeDirectory change = getChange(fl);
		if (change == null) {
			return;
		}

		final List recs = fl.getFileNodes();
		for (final Object rec : recs) {
			final FileNode record = (FileNode)rec;
			final VfsInfo info = record.toInfo(true);
			out.add(info);
		}

		out.add(change.toInfo(true));
	}


	/**
	 * The change of the only selected entry; null for none or several.
	 */
	public WorkingTreeDirectory getSelectedNode()
	{
		return getSingleEntry();
	}


	/**
	 * False for an empty selection; otherwise whether every collected kind is in kinds.
	 */
	public boolean containsOnly(Set kinds)
	{
		return containsOnlyKinds(kinds);
	}


	/**
	 * False for an empty selection; otherwise whether any collected kind is in kinds.
	 */
	public boolean containsAny(Set kinds)
	{
		return containsAnyKind(kinds);
	}


	public VcsNode getSelectedChange()
	{
		return getSingleEntry();
	}
}

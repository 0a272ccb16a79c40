package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

/**
 * Helpers that build remote entries, sort them and choose the one to preselect.
 */
public final class RebaseUtils
{
	public static void populateRemotes(TreeModel treemodel, GitRepositorySnapshot snapshot, List list)
	{
		if (treemodel == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (snapshot == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (list == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		// The list is copied so the caller's list is not reordered by the sort.
		List list1 = new ArrayList(list);
		Collections.sort(list1, new RemoteEntryComparator());
		treemodel.setItems(list1);
		ProjectState projectstate = snapshot.getProjectState();
		RemoteUrlEntry remoteurlentry;
		// Entries are visited in display-name order, and the first match is selected. An entry
		// matches if its refs contain the current branch, or its repository type equals the
		// project root. If nothing matches, no entry is selected here.
		for (Iterator iterator = list1.iterator(); iterator.hasNext();)
		{
			remoteurlentry = (RemoteUrlEntry) iterator.next();
			if (remoteurlentry.getBranches().contains(snapshot.getCurrentBranch()))
			{
				treemodel.select(remoteurlentry);
				break;
			}
			if (projectstate != null && Equality.equal(projectstate.getRoot(), remoteurlentry.getRemoteUrl()))
			{
				treemodel.select(remoteurlentry);
				break;
			}
		}

	}

	public static List getRemotes(GitRepositorySnapshot snapshot)
	{
		if (snapshot == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		List list = getAllRemotes(snapshot.getCommitRefs());
		if (list != null)
		{
			return list;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	public static List getAllRemotes(CommitRefs commitrefs)
	{
		List list = new ArrayList();
		// Entries for getRemotes come first, then those for getRemoteRefs. Both are built the same
		// way.
		list.addAll(buildRemoteEntries(commitrefs.getRemotes(), commitrefs));
		list.addAll(buildRemoteEntries(commitrefs.getRemoteRefs(), commitrefs));
		if (list != null)
		{
			return list;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	public static TreeModel createChooser(String s, Composite composite)
	{
		if (composite == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		RemoteChooser remotechooser = new RemoteChooser(s, composite);
		if (remotechooser != null)
		{
			return remotechooser;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	/**
	 * One entry per remote, holding the non-null names from getRefsOf. A remote without refs gets
	 * an empty set.
	 */
	private static List buildRemoteEntries(List list, CommitRefs commitrefs)
	{
		List list1 = new ArrayList();
		Iterator iterator = list.iterator();
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			Object next = iterator.next();
			// The Git remotes of the configuration are read as RemoteConfig; the git-svn remotes are
			// pushed to through git-svn, and tracked when the current branch tracks one of theirs.
			Remote remote = next instanceof RemoteConfig ? RemoteBranchState.forGit((RemoteConfig) next)
					: new RemoteBranchState((Remote) next, ((Remote) next).getName(), false,
							((Remote) next).getName().equals(commitrefs.getTargetRemoteName()));
			Set set = new StrategyHashSet();
			List list2 = new ArrayList();
			list2.addAll(commitrefs.getRefsOf(remote));
			Iterator iterator1 = list2.iterator();
			while (iterator1.hasNext()) 
			{
				RefEntry refentry = (RefEntry) iterator1.next();
				NodeCacheView refName = refentry.getRefName();
				if (refName != null)
				{
					set.add(refName);
				}
			}
			list1.add(new RemoteUrlEntry(remote, set));
		} while (true);
		return list1;
	}

}

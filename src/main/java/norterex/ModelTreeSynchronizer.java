package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the changes that working tree models report for their directories, per repository and
 * path, and hands them in one batch to the subclass, which copies them into a UI tree. A batch
 * runs on the UI thread when changes came in while its tree shows this root, or when asked to.
 */
abstract class ModelTreeSynchronizer
{
	/** LocalRepository to a map of VfsPath to the latest TreeChange of that path. */
	private final Map changes = new HashMap();
	/**
	 * Set when changes arrive and cleared by the run that takes them. When several queued runs
	 * follow a burst of changes, only the first applies anything.
	 */
	private boolean requested;
	/**
	 * Stays true until the first run, which then gets isInitial=true.
	 */
	private boolean initial = true;


	/**
	 * The subclass keeps the tree the changes go to.
	 */
	protected ModelTreeSynchronizer(ModelRoot treeTable)
	{
	}


	/**
	 * Whether the tree currently shows this synchronizer's root.
	 */
	protected abstract boolean isCurrentRoot();


	/**
	 * Applies and clears the collected changes, holding the map's monitor while reading it.
	 */
	protected abstract void applyChanges(Map changes, boolean force, boolean isInitial, TreeRefreshToken token);


	/**
	 * Records the current state of the changed directories; a later change of a path replaces an
	 * earlier one.
	 */
	@SuppressWarnings("unchecked")
	public void repositoryChanged(LocalRepository repository, Collection<TreeChange> treeChanges)
	{
		synchronized (changes) {
			Map<VfsPath, TreeChange> byPath = (Map<VfsPath, TreeChange>)changes.get(repository);
			if (byPath == null) {
				byPath = new HashMap<VfsPath, TreeChange>();
				changes.put(repository, byPath);
			}
			for (TreeChange change : treeChanges) {
				// Keyed by path, so a later change of the same path replaces the earlier one.
				byPath.put(change.getNode().getPath(), change);
			}
			requested = true;
		}
		// Runs are only queued while the tree shows this root; otherwise changes wait for an
		// explicit runIfRequested.
		if (isCurrentRoot()) {
			Fonts.runAsync(new Runnable() {
				public void run()
				{
					runIfRequested();
				}
			});
		}
	}


	/**
	 * Applies the changes collected since the last run, if any; the first run applies them all
	 * as the initial state of the tree.
	 */
	public void runIfRequested()
	{
		boolean isInitial;
		synchronized (changes) {
			if (!requested) {
				return;
			}
			requested = false;
			isInitial = initial;
			initial = false;
		}
		// The map is passed outside the lock, so applyChanges must take its monitor itself. A
		// change arriving meanwhile sets requested again for the next run.
		applyChanges(changes, isInitial, isInitial, TreeRefreshToken.NONE);
	}
}

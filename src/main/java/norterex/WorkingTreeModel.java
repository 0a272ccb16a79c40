package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root node of the working-tree view. It holds one LocalRepoNode per repository, ordered by the
 * project's saved file order.
 */
public class WorkingTreeModel implements RepoNode, SizedModel
{
	private final List repositories;

	private final ModelTreeTableSynchronizer synchronizer;
	private final ModelRoot treeTable;
	private final WorkingTreeWatcher watcher;
	private final Options options;
	final GitProject project;
	private final Preferences preferences;


	public WorkingTreeModel(GitProject project, ModelRoot treeTable, WorkingTreeWatcher watcher, Options options, Preferences prefs)
	{
		if (project == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (treeTable == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
		if (watcher == null) { throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null"); }
		if (options == null) { throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null"); }
		if (prefs == null) { throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null"); }
		// Holds LocalRepoNode instances; callers only ever get unmodifiable views of it.
		repositories = new ArrayList();
		this.treeTable = treeTable;
		this.watcher = watcher;
		this.options = options;
		this.preferences = prefs;
		this.project = project;
		// The single synchronizer is registered with each added repository and removed from it on
		// removal.
		synchronizer = new ModelTreeTableSynchronizer(this, treeTable);
	}


	public Collection getChildren()
	{
		final List result = getRepositories();
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}


	/**
	 * The root has no relative path.
	 */
	public VfsPath getRelativePath()
	{
		return null;
	}


	public String getName()
	{
		final String name = project.getName();
		if (name == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return name;
	}


	public List getRepositories()
	{
		// A read-only view backed by the live list, so it reflects later adds, removes and sorts.
		return Collections.unmodifiableList(repositories);
	}


	@Override
	public int size()
	{
		return repositories.size();
	}


	/**
	 * The root carries no file nodes of its own.
	 */
	public List getFileNodes()
	{
		final List result = Collections.emptyList();
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}


	public GitProject getProject()
	{
		return project;
	}


	public List getFiles()
	{
		final List<LocalRepository> result = new ArrayList<LocalRepository>();

		for (final Object o : repositories) {
			final LocalRepoNode repo = (LocalRepoNode)o;
			result.add(repo.getRepoRef());
		}

		return Collections.unmodifiableList(result);
	}


	public void sort(Comparator comparator)
	{
		// Sorts in place and schedules a refresh. The next addRepository re-sorts by file order
		// and discards this order.
		Collections.sort(repositories, comparator);
		treeTable.scheduleRefresh();
	}


	public LocalRepository addRepository(File file)
	{
		// A repository file already present makes this return null without adding anything.
		for (final Object o : repositories) {
			final LocalRepoNode node = (LocalRepoNode)o;
			if (node.getRepoFile().equals(file)) {
				return null;
			}
		}

		final LocalRepository repo = LocalRepository.create(file, watcher, preferences, options);
		final LocalRepoNode node = createNode(repo);
		repo.updateRepository(synchronizer);
		repositories.add(node);
		// Re-sorted by project file order after every add.
		Collections.sort(repositories, new FileOrderComparator(this));
		// Display names depend on the whole set, so they are recomputed after every add or remove.
		updateNames();
		return repo;
	}


	/**
	 * The node that the tree shows for an added repository.
	 */
	protected LocalRepoNode createNode(LocalRepository repo)
	{
		return LocalRepoNode.forRepo(repo);
	}


	public void removeRepository(File file)
	{
		for (final Object o : repositories) {
			final LocalRepoNode node = (LocalRepoNode)o;
			if (node.getRepoFile().equals(file)) {
				node.getRepoRef().removeListener(synchronizer);
				// Removing inside the for-each works only because the method returns at once;
				// iterating further would throw ConcurrentModificationException.
				repositories.remove(node);
				updateNames();
				return;
			}
		}
	}


	public void refresh()
	{
		synchronizer.runIfRequested();
	}


	private void updateNames()
	{
		final List<LocalRepository> files = new ArrayList<LocalRepository>();
		for (final Object o : repositories) {
			final LocalRepoNode node = (LocalRepoNode)o;
			files.add(node.getRepoRef());
		}

		final Map<LocalRepository, String> shorts = new HashMap<LocalRepository, String>();
		final Map<LocalRepository, String> extras = new HashMap<LocalRepository, String>();

		PathNames.computeNames(files, shorts, extras);

		for (final Object o : repositories) {
			final LocalRepoNode node = (LocalRepoNode)o;
			final LocalRepository repo = node.getRepoRef();
			// computeNames must give every repository a short name; the extra part may be null.
			node.setLocation(Guard.requireNonNull(shorts.get(repo)), extras.get(repo));
		}
	}
}

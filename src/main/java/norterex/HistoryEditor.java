package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * History editor listing recent commits across the selected repositories and running edits as
 * cherry-pick operations.
 */
public final class HistoryEditor
    extends AbstractHistoryEditor
{
    public HistoryEditor(@NotNull TrackingStateCache trackingCache, @NotNull SettingsProvider propertyView, @NotNull TaskScheduler repoActions, @NotNull RepositoryStore repositoryStore)
    {
        super(trackingCache, propertyView);

        if (repoActions == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (repositoryStore == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        this.trackingCache = trackingCache;
        this.taskRunner = repoActions;
        this.repositoryStore = repositoryStore;
        // Registering lets the editor react when tracking states change.
        trackingCache.register(this);
    }

    @Override
    protected void scheduleEdit(@NotNull ProjectContext owner, @NotNull CommitId operation, CommitId origParentCommit, boolean newChangeId, @NotNull CompletionListener listener)
    {
        if (owner == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (operation == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        // The edit runs on the task scheduler; the listener hears when it completes.
        CherryPickOperation op = new CherryPickOperation(owner, operation, origParentCommit, newChangeId, this);

        this.taskRunner.schedule(op, listener);
    }

    @Override
    protected MergeOutput createPanels(@NotNull SettingsProvider propertyView, @NotNull ColorMapper colorProvider)
    {
        if (propertyView == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (colorProvider == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        List tables = new ArrayList();
        Set nonRemovable = new HashSet();

        tables.add(new ChangedDateColumn(propertyView, colorProvider));
        tables.add(new BranchNameColumn(colorProvider));
        tables.add(new BranchPathColumn(colorProvider));
        final BranchIdColumn column = new BranchIdColumn(colorProvider);
        tables.add(column);
        // The ID column is marked non-removable, so it can't be hidden.
        nonRemovable.add(column);
        return new MergeOutput(tables, nonRemovable);
    }

    @Override
    protected void afterRun(ProjectContext pctx, CommitId commitId)
    {
        // Must run on the display thread; showing the commit is queued to run after the refresh.
        Fonts.checkDisplayThread();

        trackingCache.refresh();

        Fonts.asyncExec(new ShowHistoryCommitTask(this, commitId));

        // Writes a marker in the project root so the change scanner picks up the rewrite.
        RepoChangeScanner.writeMarker(pctx.getRootDirectory(), repositoryStore);

        // The rewritten history changes what the listeners show.
        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext(); )
        {
            ((TableChangeListener)iterator.next()).changed();
        }
    }

    /**
     * Listeners hear when an edit has rewritten the history.
     */
    public void addListener(@NotNull TableChangeListener listener)
    {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        changeListeners.add(listener);
    }

    /**
     * The rows the editor lists and those selected in it, as they are now.
     */
    @NotNull
    public BranchSelection getState()
    {
        return createSelection();
    }

    @Override
    protected List collectEntries(CommitId commitId, SelectableViewItem sortOn)
    {
        final RepositoryCollector helper = new RepositoryCollector();
        final Set selectedBranches = selection.getSelectedBranches();
        for (Iterator iterator = RepositoryCollector.collectRepositories(selectedBranches).iterator(); iterator.hasNext(); )
        {
            final RepositoryEntry repository = (RepositoryEntry)iterator.next();
            // Only repositories with a valid status are listed.
            if (repository.getStatus() == RepositoryStatus.VALID)
            {
                helper.add(repository);
            }
        }

        Set files = helper.getRoots();
        final Set vcsRoots = new HashSet();
        final Map vcsRootNames = new HashMap();
        Iterator iterator = files.iterator();
        {
            while (iterator.hasNext())
            {
                File file = (File)iterator.next();
                final RepositoryEntry provider = Guard.requireNonNull(helper.getRepository(file));
                vcsRootNames.put(file, provider);
                final RepositoryOwner owner = provider.getOwner();
                Guard.requireNonNull(owner);
                vcsRoots.add(owner);
            }
            final Map rootAliases = new HashMap();
            // Gives each owning root a short alias for the path prefix when several branches are
            // selected.
            RootNames.assignNames(vcsRoots, rootAliases, new HashMap());
            List result = new ArrayList();
            iterator = files.iterator();
            while (iterator.hasNext())
            {
                File file = (File)iterator.next();

                final RepositoryEntry provider = (RepositoryEntry) vcsRootNames.get(file);

                Guard.requireNonNull(provider);
                final TrackingState trackingState = trackingCache.getTrackingState(provider);
                if (trackingState != null)
                {
                    final CommitHistory state = trackingState.getHistory();
                    if (state != null)
                    {
                        List branches = new ArrayList(state.getCommits());
                        // Commits are walked oldest first so SortKey.create can build increasing
                        // keys.
                        Collections.reverse(branches);
                        SortKey lastSortKey = null;
                        for (Object branche1 : branches) {
                            CommitDetails branch = (CommitDetails) branche1;
                            String path;
                            final VfsPath fullPath = provider.resolve(VfsPath.ROOT);
                            // With several selections, each row is prefixed by its root alias;
                            // with one, only the focused repository group's commits are listed.
                            if (selectedBranches.size() != 1)
                            {
                                path = "[" + (String) rootAliases.get(provider.getOwner()) + "] " + PathUtils.toPlatformPath(fullPath);
                            }
                            else if (sortOn == null || !(sortOn instanceof RepoGroupNode))
                            {
                                continue;
                            }
                            else
                            {
                                final RepositoryEntry selBranch = ((RepoGroupNode) sortOn).getRepository();
                                if (selBranch.getOwner() != provider.getOwner())
                                    continue;
                                // Path shown relative to the selected repository, or absolute when
                                // it isn't relative.
                                final VfsPath treepath = fullPath.relativize(selBranch.resolve(VfsPath.ROOT));
                                if (treepath == null)
                                {
                                    path = PathUtils.toPlatformPath(fullPath);
                                }
                                else
                                {
                                    path = PathUtils.toPlatformPath(treepath);
                                }
                            }
                            final Date date = branch.getCommitterDate();
                            // A missing committer date counts as time 0 and so takes the previous
                            // key's timestamp.
                            final long commitTime = date != null ? date.getTime() : 0;
                            lastSortKey = SortKey.create(commitTime, lastSortKey);
                            result.add(new BranchInfo(path, branch, provider, lastSortKey));
                        }
                    }
                }
            }

            // Sorted ascending, then reversed so newest rows come first.
            Collections.sort(result, StatusComparator.INSTANCE);
            Collections.reverse(result);
            return result;
        }
    }

    public void setSelection(@NotNull ChangesViewModel selection)
    {
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        super.setSelection(selection);

        // Kept here as well because collectEntries reads the selected branches from it.
        this.selection = selection;
    }

    public BranchSelection createSelection() {
        return new BranchSelection(new HashSet(getSelectedCommits()), getFocusedCommit());
    }

    private final TrackingStateCache trackingCache;
    private final TaskScheduler taskRunner;
    private final RepositoryStore repositoryStore;
    private ChangesViewModel selection;
    private final List changeListeners = new CopyOnWriteArrayList();
}

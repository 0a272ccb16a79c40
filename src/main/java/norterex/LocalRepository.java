package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model of one working tree of a project: its directory, the repositories found in it (the
 * root and its submodules), and the tree of directory nodes with their state, which refreshes
 * keep up to date. Listeners, such as the tree table of the working tree view, hear of each
 * changed directory.
 */
public final class LocalRepository implements RefreshTarget, RepositoryOwner, TreeModelListener {
    public static final LogSink statisticsLogger = LogManager.getLogSink("norterex.statistics");

    private static final LogSink LOG = LogManager.getLogSink("norterex.model.repository");

    @NotNull
    private final File directory;
    @NotNull
    private final WorkingTreeWatcher watcher;
    @NotNull
    private final Preferences preferences;
    @NotNull
    private final Options options;
    @NotNull
    private final FS fs;

    /**
     * Copy-on-write, so notifying listeners iterates a snapshot without a lock and may overlap
     * registering or removing one.
     */
    private final List<ModelTreeTableSynchronizer> listeners = new CopyOnWriteArrayList<ModelTreeTableSynchronizer>();

    /** Repositories of this working tree by their root directory; guarded by this. */
    private final Map<File, GitRepositorySnapshot> roots = new HashMap<File, GitRepositorySnapshot>();

    /** Directory nodes by path relative to the working tree; guarded by this. */
    private final Map<VfsPath, WorkingTreeDirectory> nodes = new TreeMap<VfsPath, WorkingTreeDirectory>(PathComparator.CASE_SENSITIVE);

    /**
     * Volatile, since it is read and written without holding any lock.
     */
    private volatile boolean needsRefresh;

    /** The directory changes of the refresh of the working tree's model that is running. */
    private final List<TreeChange> pendingChanges = new ArrayList<TreeChange>();

    @NotNull
    public static LocalRepository create(@NotNull File directory, @NotNull WorkingTreeWatcher watcher, @NotNull Preferences preferences, @NotNull Options options) {
        return new LocalRepository(directory, watcher, preferences, options);
    }

    private LocalRepository(@NotNull File directory, @NotNull WorkingTreeWatcher watcher, @NotNull Preferences preferences, @NotNull Options options) {
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.directory = directory;
        this.watcher = watcher;
        this.preferences = preferences;
        this.options = options;
        // The file system is resolved once, from the admin directory found at construction.
        this.fs = RepositorySettings.resolveFs(LocalGitRepository.findAdminDir(directory));
        // The root node exists from the start, so its file can be read before the first load.
        this.nodes.put(VfsPath.ROOT, WorkingTreeDirectory.createRoot(this, directory));
    }

    @NotNull
    public File getDirectory() {
        return this.directory;
    }

    /**
     * The directory of the working tree, as listed in the project's file order.
     */
    @NotNull
    public File getPath() {
        return this.directory;
    }

    @NotNull
    public File getDirectory(@NotNull VfsPath relativePath) {
        return getFile(relativePath);
    }

    @NotNull
    public File getFile(@NotNull VfsPath relativePath) {
        return relativePath.isRoot() ? this.directory : new File(this.directory, relativePath.getPath());
    }

    @NotNull
    public String getName() {
        return this.directory.getName();
    }

    @NotNull
    public FS getFS() {
        return this.fs;
    }

    @NotNull
    public FS getFileSystem() {
        return getFS();
    }

    @NotNull
    public Preferences getPreferences() {
        return this.preferences;
    }

    @NotNull
    public Options getOptions() {
        return this.options;
    }

    @NotNull
    public WorkingTreeWatcher getWatcher() {
        return this.watcher;
    }

    /**
     * The node of the working tree root.
     */
    @NotNull
    public synchronized WorkingTreeDirectory getNode() {
        return Guard.requireNonNull(this.nodes.get(VfsPath.ROOT));
    }

    @Nullable
    public synchronized WorkingTreeDirectory getNode(@NotNull VfsPath relativePath) {
        return this.nodes.get(relativePath);
    }

    /**
     * The repositories of this working tree, the root first.
     */
    @NotNull
    public synchronized Collection<GitRepositorySnapshot> getRoots() {
        List<GitRepositorySnapshot> result = new ArrayList<GitRepositorySnapshot>();
        // The root comes first; other repositories follow in unspecified hash order.
        GitRepositorySnapshot root = this.roots.get(this.directory);
        if (root != null) {
            result.add(root);
        }
        for (Map.Entry<File, GitRepositorySnapshot> entry : this.roots.entrySet()) {
            if (!entry.getKey().equals(this.directory)) {
                result.add(entry.getValue());
            }
        }
        // A copy, so a later reload does not change what the caller holds.
        return Collections.unmodifiableList(result);
    }

    /**
     * Reads the repositories of the working tree for the first time.
     */
    public void load() {
        reloadRoots();
    }

    public boolean isNeedsRefresh() {
        return this.needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Registers the synchronizer that keeps a tree table in line with this model.
     */
    public void updateRepository(@NotNull ModelTreeTableSynchronizer listener) {
        // Registering the same synchronizer again has no effect.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(@NotNull ModelTreeTableSynchronizer listener) {
        this.listeners.remove(listener);
    }

    /**
     * Updates the whole working tree: its repositories are read again.
     */
    public void updateRepository(@NotNull SessionFactory sessions) {
        reloadRoots();
        // Cleared only once the roots have been read again.
        this.needsRefresh = false;
    }

    /**
     * Refreshes the given directories: repositories at or below them are read again.
     */
    public void refreshTree(@NotNull Collection<VfsPath> paths, Reporter reporter, RefreshMode mode, ProjectRefreshTask task, @NotNull SessionFactory sessions) {
        // A task that is already cancelled refreshes nothing.
        if (task != null && task.isCancelled()) {
            return;
        }
        // The time logged includes waiting for the lock.
        long start = System.currentTimeMillis();
        Map<File, GitRepositorySnapshot> changed = new HashMap<File, GitRepositorySnapshot>();
        synchronized (this) {
            for (VfsPath path : paths) {
                File dir = getFile(path);
                // Iterates a copy of the keys, since the loop writes to roots.
                for (File root : new ArrayList<File>(this.roots.keySet())) {
                    // A root is read again when either it or the refreshed directory contains the
                    // other, so refreshing a directory inside a repository reads that repository
                    // too.
                    if (PathUtils.relativizeFile(dir, root) != null || PathUtils.relativizeFile(root, dir) != null) {
                        GitRepositorySnapshot repository = GitRepositorySnapshot.open(root, this);
                        this.roots.put(root, repository);
                        // Keyed by root, so a repository matched by several paths counts once in
                        // the statistics.
                        changed.put(root, repository);
                    }
                }
            }
        }
        if (statisticsLogger.isDebugEnabled()) {
            statisticsLogger.debug("Refreshing " + paths.size() + " paths of " + this.directory + " (" + changed.size() + " repositories) took " + (System.currentTimeMillis() - start) + "ms.");
        }
    }

    /**
     * Calls the collector for each directory node at or below root, parents before children.
     */
    public void traverse(@NotNull VfsPath root, @NotNull ChangeCollector collector) {
        List<WorkingTreeDirectory> below = new ArrayList<WorkingTreeDirectory>();
        // Nodes are picked under the lock; the collector then runs outside it, on that list.
        synchronized (this) {
            for (Map.Entry<VfsPath, WorkingTreeDirectory> entry : this.nodes.entrySet()) {
                // Keeps only nodes at or below root.
                if (entry.getKey().relativize(root) != null) {
                    below.add(entry.getValue());
                }
            }
        }
        for (int i = 0; i < below.size(); i++) {
            WorkingTreeDirectory node = below.get(i);
            // The parent is looked up again and is null for the root node.
            WorkingTreeDirectory parent = node.getPath().isRoot() ? null : getNode(node.getPath().requireParent());
            if (!collector.matches(node, node.getFileNodes(), node.getChildren(), parent)) {
                // The collector stops descending below this node; its descendants follow it in
                // path order and are dropped.
                skipBelow(below, i);
            }
        }
    }

    /**
     * Records the state of a directory node, as a scanner found it.
     */
    public synchronized void setNode(@NotNull VfsPath relativePath, @NotNull WorkingTreeDirectory node) {
        this.nodes.put(relativePath, node);
    }

    private static void skipBelow(List<WorkingTreeDirectory> nodes, int parentIndex) {
        VfsPath parentPath = nodes.get(parentIndex).getPath();
        // Walks backwards so a removal shifts no entry still to be checked; only entries after
        // parentIndex go, so the caller's index stays valid.
        for (int i = nodes.size() - 1; i > parentIndex; i--) {
            if (nodes.get(i).getPath().relativize(parentPath) != null) {
                nodes.remove(i);
            }
        }
    }

    private void reloadRoots() {
        Map<File, GitRepositorySnapshot> found = new HashMap<File, GitRepositorySnapshot>();
        // The root repository is opened before taking the lock.
        GitRepositorySnapshot root = GitRepositorySnapshot.open(this.directory, this);
        found.put(this.directory, root);
        synchronized (this) {
            // Submodule roots found by earlier scans stay known and are read again.
            for (File dir : this.roots.keySet()) {
                // Directories that no longer exist are dropped; the working tree root is already
                // in found.
                if (!found.containsKey(dir) && dir.isDirectory()) {
                    found.put(dir, GitRepositorySnapshot.open(dir, this));
                }
            }
            // Cleared and refilled under one lock, so synchronized readers never see the map
            // empty.
            this.roots.clear();
            this.roots.putAll(found);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Loaded " + found.size() + " repositories of " + this.directory);
        }
    }

    /**
     * The directories that a refresh of the working tree's model changes are collected, and go to
     * the listeners together when the refresh is done, so they never see a half-scanned tree.
     */
    public void onChange(TreeChangeEvent event) {
        synchronized (this.pendingChanges) {
            this.pendingChanges.addAll(event.getNodes());
        }
    }

    /**
     * Ends a refresh: the collected changes are taken and cleared under their lock, and listeners
     * are called outside it. Changes arriving meanwhile wait for the next event.
     */
    public void onEventWithArgs(VcsModel model, TreeRefreshToken token) {
        List<TreeChange> changes;
        synchronized (this.pendingChanges) {
            changes = new ArrayList<TreeChange>(this.pendingChanges);
            this.pendingChanges.clear();
        }
        for (ModelTreeTableSynchronizer listener : this.listeners) {
            // Listeners are called even when no directory changed.
            listener.repositoryChanged(this, changes);
        }
    }

    public void onEvent(VcsModel model) {
    }

    public void onRefresh(VcsNode node) {
    }

    @Override
    public String toString() {
        return this.directory.getAbsolutePath();
    }
}

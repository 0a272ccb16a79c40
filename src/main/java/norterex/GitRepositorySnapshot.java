package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the working tree model knows of one repository at its last scan: its root, status and
 * state, its current and tracked branch, its refs and configuration, and the local repository that
 * owns it. A new scan builds a new instance through the state factory; the local repository it
 * is bound to is held in ownerRef and can be replaced when the repository is reopened.
 */
public class GitRepositorySnapshot extends RepositoryRoot implements ProjectContext, DirectoryLocator {
    /**
     * Names of entries in the Git admin directory that readState and isShallow test for. They are
     * looked up on disk, not through the refs.
     */
    private static final String MERGE_HEAD = "MERGE_HEAD";
    private static final String CHERRY_PICK_HEAD = "CHERRY_PICK_HEAD";
    private static final String SHALLOW = "shallow";

    @NotNull
    private final File root;
    @Nullable
    private final RepositoryStatus status;
    @NotNull
    private final GitOperationState state;
    @Nullable
    private final NodeCacheView currentBranch;
    @Nullable
    private final CommitInfo origin;
    @Nullable
    private final NodeCacheView remoteBranch;
    @Nullable
    private final ProjectState projectState;
    @Nullable
    private final String configName;
    @Nullable
    private final List hashes;
    @Nullable
    private final ProjectModel project;
    @Nullable
    private final CommitRefs refs;
    private final boolean beta;
    @Nullable
    private final RepositoryConfig config;

    /**
     * The local repository this state was read from; shared with the states built from this one.
     */
    final AtomicReference ownerRef;
    /**
     * The path of the repository below the root that was scanned.
     */
    @Nullable
    final VfsPath treeId;

    /**
     * Volatile because it is set and read from different threads without the instance lock. It
     * holds a plain flag and is never updated in a compound step.
     */
    private volatile boolean busy;
    /**
     * The three fields below stay null until their synchronized getters first load them. After
     * that they stay fixed for this snapshot, even if the configuration on disk changes.
     */
    @Nullable
    private RemoteList remotes;
    @Nullable
    private RemoteInfo remoteInfo;
    @Nullable
    private ModuleDefinitions moduleDefinitions;

    public GitRepositorySnapshot(@NotNull File root, @Nullable RepositoryStatus status, @NotNull GitOperationState state,
                       @Nullable NodeCacheView currentBranch, @Nullable CommitInfo origin, @Nullable NodeCacheView remoteBranch,
                       @Nullable ProjectState projectState, @Nullable String configName, @Nullable LocalRepository owner,
                       @Nullable VfsPath treeId, @Nullable List hashes, @Nullable ProjectModel project,
                       @Nullable CommitRefs refs, boolean beta, @Nullable RepositoryConfig config) {
        // Only root and state are checked. Every other argument may be null, and the getters
        // either pass the null on or substitute a default.
        super(root);
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (state == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.root = root;
        this.status = status;
        this.state = state;
        this.currentBranch = currentBranch;
        this.origin = origin;
        this.remoteBranch = remoteBranch;
        this.projectState = projectState;
        this.configName = configName;
        // Each instance wraps its owner in a reference of its own, so setting ownerRef on one
        // snapshot does not change another.
        this.ownerRef = new AtomicReference(owner);
        this.treeId = treeId;
        this.hashes = hashes;
        this.project = project;
        this.refs = refs;
        this.beta = beta;
        this.config = config;
    }

    /**
     * Reads the repository at the directory, bound to the owning local repository.
     */
    @NotNull
    public static GitRepositorySnapshot open(@NotNull File root, @Nullable LocalRepository owner) {
        // The admin directory decides the status. None found gives MISSING, and a root that is its
        // own admin directory gives BARE. One lacking a HEAD file or an objects directory gives
        // PRESENT_BUT_DEFECT.
        File adminDir = LocalGitRepository.findAdminDir(root);
        RepositoryStatus status;
        if (adminDir == null) {
            status = RepositoryStatus.MISSING;
        } else if (adminDir.equals(root)) {
            status = RepositoryStatus.BARE;
        } else if (!new File(adminDir, "HEAD").isFile() || !new File(adminDir, "objects").isDirectory()) {
            status = RepositoryStatus.PRESENT_BUT_DEFECT;
        } else {
            status = RepositoryStatus.VALID;
        }
        // A repository that is not VALID gets no branch, head, refs or project. Only its operation
        // state is read, which is NORMAL when no admin directory was found.
        if (status != RepositoryStatus.VALID) {
            return new GitRepositorySnapshot(root, status, readState(adminDir), null, null, null, null, null, owner, null,
                    Collections.EMPTY_LIST, null, null, false, null);
        }
        // The branch checked out, its head commit, the branch it tracks and the refs, as the
        // branch, pull and push jobs read them.
        NodeCacheView currentBranch = null;
        CommitInfo origin = null;
        NodeCacheView trackedBranch = null;
        CommitRefs refs = null;
        ProjectModel project = null;
        // A new cache is used on every call. The repository it hands out is released in the
        // finally block whether or not the reads below succeed.
        LocalGitRepository local = new RepositoryCacheImpl().get(root);
        try {
            currentBranch = local.getCurrentBranch();
            CommitId head = local.getHead();
            // A head that resolves to no commit, as in a repository without commits, leaves origin
            // null rather than failing.
            origin = head != null ? local.getCommit(head) : null;
            refs = CommitRefs.load(local, null);
            RefEntry entry = currentBranch != null ? refs.getEntryFor(currentBranch) : null;
            trackedBranch = entry != null ? entry.getRef() : null;
            // The parsed root (state, conflicts, remotes, stashes) that the branch, merge and
            // stash jobs check before they run.
            project = new ProjectModel(ProjectRoot.open(root, local, new FileCache(PathResolver.DEFAULT)));
        } catch (OperationException e) {
            // A failure is logged at debug level only. The values read before it are kept and the
            // rest stay null, so a VALID snapshot may still lack refs or a project. For example, a
            // failure in CommitRefs.load keeps the current branch and origin but leaves the
            // tracked branch and project null.
            LocalGitRepository.LOG.debug(e.getMessage(), e);
        } finally {
            local.release();
        }
        return new GitRepositorySnapshot(root, status, readState(adminDir), currentBranch, origin, trackedBranch, null, null, owner,
                null, Collections.EMPTY_LIST, project, refs, false, null);
    }

    /**
     * Reads the repository at the directory below a scanned root; the scanner's file cache serves
     * the files that were read before.
     */
    @NotNull
    public static GitRepositorySnapshot openWith(@NotNull File root, @NotNull VfsPath relativePath, @Nullable LocalRepository owner,
                                       @NotNull LocalGitRepository parent, @Nullable LogOptions fileCache) throws OperationException {
        // An invalid parent fails before anything is read. Otherwise the result is that of open
        // for the root and owner.
        if (!parent.isValid()) {
            throw new OperationException("Repository '" + parent.getName() + "' is not valid.");
        }
        return open(root, owner);
    }

    @NotNull
    public static GitRepositorySnapshot open(@NotNull File root, @NotNull VfsPath scope, @NotNull VcsModel model) {
        // The snapshot has no owner, so getLocalRepository returns null and getRelativePath hands
        // paths back unchanged.
        return open(root, (LocalRepository) null);
    }

    @NotNull
    private static GitOperationState readState(@Nullable File adminDir) {
        if (adminDir == null) {
            return GitOperationState.NORMAL;
        }
        // Rebase is tested first, so an admin directory holding both a rebase directory and
        // MERGE_HEAD reports REBASING.
        if (new File(adminDir, "rebase-apply").isDirectory() || new File(adminDir, "rebase-merge").isDirectory()) {
            return GitOperationState.REBASING;
        }
        if (new File(adminDir, MERGE_HEAD).isFile()) {
            return GitOperationState.MERGING;
        }
        if (new File(adminDir, CHERRY_PICK_HEAD).isFile()) {
            return GitOperationState.CHERRY_PICKING;
        }
        return GitOperationState.NORMAL;
    }

    @NotNull
    public File getRootDir() {
        return root;
    }

    public File fileFor(VfsPath path) {
        return resolve(path);
    }

    /**
     * The key of the repository in sets of repositories that a task touches: its root directory.
     */
    @NotNull
    public File getKey() {
        return root;
    }

    @Nullable
    public RepositoryStatus getStatus() {
        return status;
    }

    @NotNull
    public GitOperationState getState() {
        return state;
    }

    @Nullable
    public NodeCacheView getCurrentBranch() {
        return currentBranch;
    }

    @Nullable
    public NodeCacheView getTrackedBranch() {
        return remoteBranch;
    }

    @Nullable
    public CommitInfo getOrigin() {
        return origin;
    }

    @Nullable
    public ProjectState getProjectState() {
        return projectState;
    }

    @Nullable
    public String getConfigName() {
        return configName;
    }

    @Nullable
    public LocalRepository getLocalRepository() {
        return (LocalRepository) ownerRef.get();
    }

    /**
     * The owner of the repository, the local repository it was read from.
     */
    @Nullable
    public RepositoryOwner getOwner() {
        // Casts the same object that getLocalRepository returns. An owner that is not a
        // RepositoryOwner fails here with a ClassCastException.
        return (RepositoryOwner) ownerRef.get();
    }

    @NotNull
    public List getHashes() {
        // Never null: a snapshot built with null hashes reports an empty list.
        return hashes != null ? hashes : Collections.EMPTY_LIST;
    }

    @Nullable
    public ProjectModel getProject() {
        return project;
    }

    @Nullable
    public CommitRefs getRefs() {
        // getRefs, getCommitRefs and getBranchesOf all return the same refs.
        return refs;
    }

    @Nullable
    public CommitRefs getCommitRefs() {
        return refs;
    }

    @Nullable
    public CommitRefs getBranchesOf() {
        return refs;
    }

    /**
     * The svn metadata of the repository; null for a repository read from disk without it.
     */
    @Nullable
    public RepositoryConfig getConfig() {
        return config;
    }

    /**
     * The remotes configured for the repository, read from its configuration on first use.
     */
    @NotNull
    public synchronized RemoteList getRemotes() {
        if (remotes == null) {
            remotes = RemoteList.load(root);
        }
        return remotes;
    }

    @Nullable
    public Remote getRemote() {
        return getRemotes().getDefaultRemote();
    }

    @NotNull
    public synchronized RemoteInfo getRemoteInfo() {
        if (remoteInfo == null) {
            remoteInfo = RemoteInfo.load(root);
        }
        return remoteInfo;
    }

    /**
     * The submodules that the repository's .gitmodules file defines, read on first use.
     */
    @NotNull
    public synchronized ModuleDefinitions getModuleDefinitions() {
        if (moduleDefinitions == null) {
            moduleDefinitions = ModuleDefinitions.load(this);
        }
        return moduleDefinitions;
    }

    @Nullable
    public NodeCacheView getBranch() {
        // The current branch is returned only while the loaded refs still list it. A branch name
        // with no ref behind it therefore gives null here, though getCurrentBranch does not.
        return refs != null && currentBranch != null && refs.lookup(currentBranch) != null ? currentBranch : null;
    }

    @Nullable
    public NodeCacheView getUpstreamBranch() {
        return refs != null && remoteBranch != null && refs.lookup(remoteBranch) != null ? remoteBranch : null;
    }

    @Nullable
    public CommitDetails getHeadCommit() {
        // The head comes from the refs, not from origin, so it is null whenever the refs failed to
        // load.
        return refs != null ? refs.getHeadCommit() : null;
    }

    @Nullable
    public CommitId getHeadId() {
        CommitDetails head = getHeadCommit();
        return head != null ? head.getId() : null;
    }

    @NotNull
    public RepositoryRef getRef() {
        return RepositoryRef.of(this);
    }

    @Nullable
    public ProjectContext getProjectContext() {
        return getProjectRoot();
    }

    @Nullable
    public ProjectRoot getProjectRoot() {
        return project != null ? project.getRoot() : null;
    }

    /**
     * The given path of this repository, relative to the directory of the local repository that
     * owns it; relative to the repository root when it has no owner.
     */
    @NotNull
    public VfsPath getRelativePath(@NotNull VfsPath path) {
        LocalRepository owner = getLocalRepository();
        // Take an owner in /w and a root in /w/sub, where relativizeFile gives sub: the path a/b
        // becomes sub/a/b. A null location leaves the path as given.
        VfsPath location = owner != null ? PathUtils.relativizeFile(owner.getDirectory(), root) : null;
        return location != null ? VfsPath.concat(location, path) : path;
    }

    public boolean hasSingleBranch() {
        return refs != null && refs.getNames().size() == 1;
    }

    /**
     * The repository is valid and its work tree is in normal state.
     */
    public boolean isActive() {
        return status == RepositoryStatus.VALID && state == GitOperationState.NORMAL;
    }

    /**
     * A bare repository has no work tree.
     */
    public boolean hasWorkTree() {
        // True for every status except BARE, including MISSING, PRESENT_BUT_DEFECT and a null
        // status.
        return status != RepositoryStatus.BARE;
    }

    /**
     * The repository has no commit yet: its head resolves to none.
     */
    public boolean isEmpty() {
        // Also true when the refs could not be loaded, since getHeadId then returns null.
        return getHeadId() == null;
    }

    /**
     * Marks the local repository this state was read from as needing a refresh.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        LocalRepository owner = getLocalRepository();
        if (owner != null) {
            owner.setNeedsRefresh(needsRefresh);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * A merge, rebase or cherry-pick is in progress, so the branch cannot move.
     */
    public boolean isLocked() {
        return state != GitOperationState.NORMAL;
    }

    public boolean isReadOnly() {
        // MISSING, PRESENT_BUT_DEFECT and a null status count as read-only. This is exactly the
        // negation of isGitRepository.
        return status != RepositoryStatus.VALID && status != RepositoryStatus.BARE;
    }

    public boolean isGitRepository() {
        return status == RepositoryStatus.VALID || status == RepositoryStatus.BARE;
    }

    public boolean isRemote() {
        // True whenever a tracked branch was found at scan time, whether or not getUpstreamBranch
        // still finds it in the refs.
        return remoteBranch != null;
    }

    public boolean isShallow() {
        // isShallow and isSvn look at the disk on every call rather than at the scan. Their
        // answers can change while the snapshot stays the same.
        File adminDir = LocalGitRepository.findAdminDir(root);
        return adminDir != null && new File(adminDir, SHALLOW).isFile();
    }

    /**
     * Whether the repository is a git-svn clone, recognised by its svn metadata directory.
     */
    public boolean isSvn() {
        File adminDir = LocalGitRepository.findAdminDir(root);
        return adminDir != null && new File(adminDir, "svn").isDirectory();
    }

    public boolean isBeta() {
        return beta;
    }

    /**
     * Pulls into this repository must rebase: it is a git-svn clone, whose history is linear.
     */
    public boolean requiresRebase() {
        return isSvn();
    }

    /**
     * Each scan is a state of its own: states of the same root are told apart, unlike the roots.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        // Must stay identity-based to agree with equals, so two scans of one root sit side by side
        // in a hash set.
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return root.getPath();
    }
}

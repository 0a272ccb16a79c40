package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request on one repository of a project, as a background job runs it: the session that runs
 * Git for the job, the repository opened from the session's cache on first use, and the session
 * through which the job opens requests on further repositories (submodules, for example). The
 * caller closes each request, which gives the repository back and ends the session.
 */
public final class LogRequest {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.request");

    private final ProjectContext project;
    private final RemoteSession session;
    private final Session sessions;
    /**
     * The index the request was opened with; requests for further repositories start at 0.
     */
    private final int index;
    /**
     * Opened lazily by getRepository and set back to null by close; guarded by this.
     */
    private LocalGitRepository repository;
    /**
     * Built lazily from repository by getGitRepository and cleared together with it on close.
     */
    private GitSvnRepository storage;
    /**
     * Once set it stays set, and getRepository throws from then on.
     */
    private boolean closed;

    public LogRequest(@NotNull ProjectContext project, @NotNull RemoteSession session, @NotNull Session sessions, int index) {
        // These explicit checks enforce @NotNull at runtime: a null argument fails with its index
        // before any field is set.
        if (project == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (session == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (sessions == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.project = project;
        this.session = session;
        this.sessions = sessions;
        this.index = index;
    }

    @NotNull
    public ProjectContext getProjectContext() {
        return project;
    }

    @NotNull
    public ProjectContext getProject() {
        return project;
    }

    /**
     * The session through which requests on further repositories of the same job are opened.
     */
    @NotNull
    public Session getSession() {
        return sessions;
    }

    /**
     * Opens a request on another repository of the same job; the caller closes it.
     */
    @NotNull
    public LogRequest open(@NotNull GitRepositorySnapshot repository) {
        // The repository is itself the context of its root (a submodule's own, not the project's).
        return sessions.open(repository);
    }

    /**
     * What the job may use to reach repositories, as the session was set up with.
     */
    @NotNull
    public AccessLevel getAccessLevel() {
        return session.getAccessLevel();
    }

    /**
     * The repository of the project, opened from the session's cache on first use and given back
     * when the request closes.
     */
    @NotNull
    public synchronized LocalGitRepository getRepository() {
        // Every accessor built on the repository passes through here, so after close they all
        // throw IllegalStateException.
        if (closed) {
            throw new IllegalStateException("The request on " + project.getRootDirectory() + " is closed.");
        }
        // Taken from the session's cache once; later calls return the same instance until close
        // gives it back.
        if (repository == null) {
            // The cache must hold a LocalGitRepository for the root; any other type fails with a
            // ClassCastException.
            repository = (LocalGitRepository) session.getRepositoryCache().get(project.getRootDirectory());
        }
        return repository;
    }

    @NotNull
    public LocalGitRepository getLocalRepository() {
        return getRepository();
    }

    @NotNull
    public LocalGitRepository getLocalRepo() {
        return getRepository();
    }

    /**
     * The Git directory of the repository.
     */
    @NotNull
    public File getDirectory() {
        return getRepository().getGitDir();
    }

    /**
     * The repository with its Git-SVN data, on the same JGit repository as {@link #getRepository()};
     * its svn-remotes are reached with the session's SVN credentials.
     */
    @NotNull
    public synchronized GitSvnRepository getGitRepository() {
        // Built once on the same JGit repository. After close, storage is null again, so the next
        // call reaches getRepository and throws.
        if (storage == null) {
            storage = GitSvnRepository.wrap(getRepository().getRepository(), getAccessLevel().getSvnAccess(), FileSystemAccess.DEFAULT);
        }
        return storage;
    }

    @NotNull
    public GitSvnRepository getStorage() {
        return getGitRepository();
    }

    /**
     * The repository whose shallow commits the log leaves without parents.
     */
    @NotNull
    public GitSvnRepository getShallow() {
        return getGitRepository();
    }

    /**
     * The options the project's state is read with: each configuration value once per
     * repository, path names as the platform encodes them.
     */
    @NotNull
    public LogOptions getReader() {
        // A new FileCache on each call; nothing is shared between callers.
        return new FileCache(PathResolver.DEFAULT);
    }

    /**
     * The working tree and repository that status scans of this request run on.
     */
    @NotNull
    public StatusContext getStatusContext() {
        LocalGitRepository local = getRepository();
        return new StatusContext(local.getRoot(), local.getRepository());
    }

    /**
     * The operations that run the Git executable of the session on the repository.
     */
    @NotNull
    public GitOperations getGitOperations() {
        // Built on each call from the current access level and the project root.
        return new GitRepositoryOperations(getCommandRunner(), project.getRootDirectory());
    }

    /**
     * Reads the content of paths at a revision from the repository.
     */
    @NotNull
    public DataStore getAccess() {
        return new DataStore() {
            public boolean exists(VfsPath path, TreeSpec revision) {
                try {
                    // Read errors are logged and answered with false, so exists never throws an
                    // IOException.
                    return findBlob(path, revision) != null;
                } catch (IOException e) {
                    LOG.warn("Reading " + path + " at " + revision + " failed.", e);
                    return false;
                }
            }

            public InputStream open(VfsPath path, TreeSpec revision) throws OperationException {
                try {
                    ObjectId blob = findBlob(path, revision);
                    // A missing path and a directory both end here, since findBlob returns null
                    // for each.
                    if (blob == null) {
                        throw new OperationException("'" + path + "' does not exist in the selected revision.");
                    }
                    // The caller owns and closes the returned stream.
                    return getRepository().getRepository().open(blob, Constants.OBJ_BLOB).openStream();
                } catch (IOException e) {
                    throw new OperationException(e);
                }
            }
        };
    }

    @Nullable
    private ObjectId findBlob(VfsPath path, TreeSpec revision) throws IOException {
        TreeSnapshot tree = getRepository().getTree(revision);
        // With no tree for the revision, the path counts as missing.
        if (tree == null) {
            return null;
        }
        TreeWalk walk = LocalGitRepository.findPathInTree(getRepository().getRepository(), path, tree.getTree());
        // A directory is not a blob, so it also counts as missing.
        if (walk == null || walk.isSubtree()) {
            return null;
        }
        // Index 0 is the walk's first tree.
        return walk.getObjectId(0);
    }

    /**
     * The Git executable of the session, as the command objects of this request run it; remote
     * commands run with the session's transport.
     */
    @NotNull
    public GitCommandFactory getCommandRunner() {
        // Read from the access level on each call; nothing is cached.
        RepositorySettings settings = getAccessLevel().getGitExecutable();
        return new GitCommandFactory(settings.getGitExecutable(), settings.getTransport());
    }

    /**
     * The provider that asks for the credentials of a remote; null where the session must not prompt.
     */
    @Nullable
    public PasswordProvider getCredentials() {
        return session.getPasswordProvider();
    }

    /**
     * The Git directory through which the refs of a remote are listed.
     */
    @NotNull
    public File getUrl() {
        return getDirectory();
    }

    /**
     * The features of the session's Git executable, its version among them.
     */
    @NotNull
    public GitFeatures getGitVersion() {
        return session.getFeatures();
    }

    /**
     * Reads the log of the repository for the log graph.
     */
    @NotNull
    public LogLoader getLoader() {
        // A new loader on each call, on the same JGit repository.
        return new GitLogLoader(getRepository().getRepository());
    }

    /**
     * Walks the history of the repository, as history rewriting reads it.
     */
    @NotNull
    public GitLogLoader getRevisionWalker() {
        return new GitLogLoader(getRepository().getRepository());
    }

    /**
     * Rebases a local branch onto the branch it tracks ("git rebase") in the working tree.
     */
    @NotNull
    public ReplaceOperation getReplaceOperation() {
        return new ReplaceOperation(getCommandRunner(), getRepository().getRoot());
    }

    /**
     * Pushes refs of the repository to a remote ("git push").
     */
    @NotNull
    public PushExecutor getPushExecutor() {
        return new PushExecutor(getCommandRunner(), getRepository().getRoot());
    }

    /**
     * The refs of the repository, read by prefix.
     */
    @NotNull
    public RefSource getRefSource() {
        return new RefSource(getRepository().getRepository());
    }

    /**
     * The refs of the repository as a store that refs are deleted from.
     */
    @NotNull
    public RefStore getRefStore() {
        return new RefStore(getRepository().getRepository());
    }

    /**
     * The refs of the repository with the branches they track, read now.
     */
    @SneakyThrows
    @NotNull
    public CommitRefs getRefs() {
        // @SneakyThrows lets checked exceptions of CommitRefs.of escape without being declared.
        return CommitRefs.of(getRepository(), getPathFilter());
    }

    /**
     * The repository whose current head and refs a job reads.
     */
    @NotNull
    public LocalGitRepository getRepositoryHandle() {
        return getRepository();
    }

    /**
     * The repository whose merge state and head a commit or rebase reads.
     */
    @NotNull
    public LocalGitRepository getGitContext() {
        return getRepository();
    }

    /**
     * The repository with its Git-SVN data, as a job asks about its kind and pending commits.
     */
    @NotNull
    public GitSvnRepository getRepositoryInfo() throws VcsException {
        return getGitRepository();
    }

    /**
     * The kind of remotes whose refs carry path information: the svn-remotes of git-svn.
     */
    @NotNull
    public RepositoryType getPathFilter() {
        // Always SVN, whatever remotes the repository has.
        return RepositoryType.SVN;
    }

    /**
     * The remotes the refs of a merge or pull are read with; the same as {@link #getPathFilter()}.
     */
    @NotNull
    public RepositoryType getFilter() {
        return getPathFilter();
    }

    /**
     * The options the repository's configuration and paths are read with.
     */
    @NotNull
    public LogOptions getConfig() {
        return getReader();
    }

    /**
     * The file system access that the repository's operations run with.
     */
    @NotNull
    public RepositoryAccess getOptions() {
        return new RepositoryAccess(FileSystemAccess.DEFAULT);
    }

    /**
     * The working tree and repository whose status, ignored files among it, a removal scans.
     */
    @NotNull
    public StatusContext getIgnoredFiles() {
        return getStatusContext();
    }

    /**
     * The working tree that file walks of this request run on.
     */
    @NotNull
    public StatusContext getFileSystem() {
        return getStatusContext();
    }

    /**
     * The index of the repository, read afresh.
     */
    @NotNull
    public IndexCache getIndex() {
        // true rereads the Index. Unlike RepositoryState.getIndex, a missing Index throws here
        // instead of returning null.
        IndexCache index = getRepository().getDirCache(true);
        if (index == null) {
            throw new IllegalStateException("The repository " + project.getRootDirectory() + " has no index.");
        }
        return index;
    }

    /**
     * Changes the refs of the repository.
     */
    @NotNull
    public RefWriter getRefWriter() {
        return new RepositoryRefWriter(getRepository().getRepository());
    }

    /**
     * Fast-forwards the local branches that track a ref.
     */
    @NotNull
    public RepositoryRefWriter getTrackingUpdater() {
        return new RepositoryRefWriter(getRepository().getRepository());
    }

    /**
     * Deletes local branches, with their configuration, from the repository.
     */
    @NotNull
    public RefWriter getBranchDeleter() {
        return getRefWriter();
    }

    /**
     * The stash commands of the repository.
     */
    @NotNull
    public StashOperations getStashOperations() {
        return getCommands();
    }

    @NotNull
    public StashOperations stashes() {
        return getStashOperations();
    }

    /**
     * The tag commands of the repository.
     */
    @NotNull
    public TagOperations getTagOperations() {
        return getCommands();
    }

    /**
     * The submodule commands of the repository.
     */
    @NotNull
    public SubmoduleCommand getSubmoduleCommand() {
        return getCommands();
    }

    /**
     * Adds files to the Index.
     */
    @NotNull
    public GitRepositoryCommands getStager() {
        return getCommands();
    }

    /**
     * Resets Index entries to HEAD.
     */
    @NotNull
    public GitRepositoryCommands getUnstager() {
        return getCommands();
    }

    @NotNull
    public GitRepositoryCommands getResetter() {
        return getCommands();
    }

    /**
     * Commits the Index or chosen files.
     */
    @NotNull
    public GitRepositoryCommands getCommitter() {
        return getCommands();
    }

    /**
     * Resets the working tree and tells whether it is clean.
     */
    @NotNull
    public GitRepositoryCommands getWorkingTree() {
        return getCommands();
    }

    /**
     * Rebases branches and steps through a stopped rebase.
     */
    @NotNull
    public GitRepositoryCommands getRebaser() {
        return getCommands();
    }

    @NotNull
    public GitRepositoryCommands getRebase() {
        return getCommands();
    }

    /**
     * Checks out revisions in the working tree.
     */
    @NotNull
    public GitRepositoryCommands getCheckout() {
        return getCommands();
    }

    @NotNull
    public GitRepositoryCommands getCheckoutCommand() {
        return getCommands();
    }

    /**
     * Fetches branches from the remotes of the repository.
     */
    @NotNull
    public GitRepositoryCommands getFetcher() {
        return getCommands();
    }

    @NotNull
    public GitRepositoryCommands getFetchCommand() {
        return getCommands();
    }

    /**
     * Creates and moves local branches.
     */
    @NotNull
    public GitRepositoryCommands getLocalBranch() {
        return getCommands();
    }

    /**
     * Deletes local branches.
     */
    @NotNull
    public GitRepositoryCommands getHistory() {
        return getCommands();
    }

    /**
     * Resets the working tree.
     */
    @NotNull
    public GitRepositoryCommands getEvents() {
        return getCommands();
    }

    /**
     * Renames local branches.
     */
    @NotNull
    public GitRepositoryCommands getRenamer() {
        return getCommands();
    }

    /**
     * The Git remotes of the repository.
     */
    @NotNull
    public GitRemoteCommands remotes() {
        return new GitRemoteCommands(getCommandRunner(), getRepository().getRoot());
    }

    /**
     * The svn-remotes of the repository's git-svn configuration.
     */
    @NotNull
    public GitRemoteCommands svnRemotes() {
        return remotes();
    }

    @NotNull
    public GitRemoteCommands getRemoteManager() {
        return remotes();
    }

    /**
     * The refs of the repository, read now.
     */
    @NotNull
    public CommitRefs getRefCache() {
        return getRefs();
    }

    /**
     * Merges revisions into the current branch.
     */
    @NotNull
    public GitRepositoryCommands getMerger() {
        return getCommands();
    }

    @NotNull
    public GitRepositoryCommands getMergeCommand() {
        return getCommands();
    }

    /**
     * Moves branches.
     */
    @NotNull
    public GitRepositoryCommands getBranchCommand() {
        return getCommands();
    }

    /**
     * Checks out conflicting files and revisions.
     */
    @NotNull
    public GitRepositoryCommands getChecker() {
        return getCommands();
    }

    /**
     * Adds files to the Index.
     */
    @NotNull
    public GitRepositoryCommands getIndexAdder() {
        return getCommands();
    }

    /**
     * Removes files from the Index.
     */
    @NotNull
    public GitRepositoryCommands getIndexRemover() {
        return getCommands();
    }

    /**
     * Removes files from the repository.
     */
    @NotNull
    public GitRepositoryCommands getRemover() {
        return getCommands();
    }

    /**
     * Undoes the last commit.
     */
    @NotNull
    public GitRepositoryCommands getCommitUndoer() {
        return getCommands();
    }

    /**
     * Reverts commits.
     */
    @NotNull
    public GitRepositoryCommands getRevertHandler() {
        return getCommands();
    }

    /**
     * Reads the commit message template.
     */
    @NotNull
    public GitRepositoryCommands getTemplateSearch() {
        return getCommands();
    }

    /**
     * Pushes refs to the remotes.
     */
    @NotNull
    public GitRepositoryCommands getPushWriter() {
        return getCommands();
    }

    @NotNull
    public GitRepositoryCommands getPlanner() {
        return getCommands();
    }

    /**
     * Reads the commits that the Index holds for conflicting submodules.
     */
    @NotNull
    public GitRepositoryCommands getRevisionResolver() {
        return getCommands();
    }

    /**
     * Adds untracked files to the Index.
     */
    @NotNull
    public GitRepositoryCommands getIndexOperations() {
        return getCommands();
    }

    /**
     * Resets Index entries to HEAD, as a discard runs it.
     */
    @NotNull
    public GitRepositoryCommands getResetOperations() {
        return getCommands();
    }

    /**
     * Discards changes of files back to the Index or HEAD.
     */
    @NotNull
    public GitRepositoryCommands getRevertOperations() {
        return getCommands();
    }

    /**
     * Removes discarded files from the Index and the working tree.
     */
    @NotNull
    public GitRepositoryCommands getDeleteOperations() {
        return getCommands();
    }

    /**
     * Each call builds a new GitRepositoryCommands, so the role getters above never share an
     * instance.
     */
    @NotNull
    private GitRepositoryCommands getCommands() {
        LocalGitRepository local = getRepository();
        return new GitRepositoryCommands(getCommandRunner(), local.getRepository(), local.getRoot());
    }

    /**
     * Opens requests on further repositories of the job, such as submodules.
     */
    @NotNull
    public Session getRepositoryOpener() {
        return getSession();
    }

    /**
     * The working tree of the request's repository, as paths below it are resolved.
     */
    @NotNull
    public WorkTree getWorkTree() {
        // A new wrapper on each call, over the same project.
        return new WorkTree(project);
    }

    /**
     * The working tree of a request: the project's repository, with the files of its paths.
     */
    public static final class WorkTree implements ProjectContext {
        @NotNull
        private final ProjectContext project;

        WorkTree(@NotNull ProjectContext project) {
            this.project = project;
        }

        @NotNull
        public File getRoot() {
            return project.getRoot();
        }

        @NotNull
        public File getRootDirectory() {
            return project.getRootDirectory();
        }

        /**
         * The file of a path relative to the root.
         */
        @NotNull
        public File resolve(@NotNull VfsPath path) {
            return project.resolveFile(path);
        }

        /**
         * The path of the working tree's root, relative to itself.
         */
        @NotNull
        public VfsPath getRootPath() {
            // Always ROOT: the working tree's root is its own base.
            return VfsPath.ROOT;
        }
    }

    /**
     * The Subversion side of the repository: pushes to and fetches from its svn-remotes.
     */
    @NotNull
    public LogRequestSvn getSvnBridge() {
        return getSvnCommands();
    }

    @NotNull
    public SvnPusher getSvnPusher() {
        return getSvnCommands();
    }

    /**
     * Registers SVN submodules of the repository.
     */
    @NotNull
    public GitSvnOperations getSvnOperations() {
        return getSvnCommands();
    }

    /**
     * Fetches from SVN and records the state of SVN submodules in the modules file.
     */
    @NotNull
    public GitSvnBridge getSvnSupport() {
        return getSvnCommands();
    }

    /**
     * Initializes and fetches the SVN submodules of the repository.
     */
    @NotNull
    public GitSvnBridge getSvnSubmoduleCommand() {
        return getSvnCommands();
    }

    /**
     * Clones SVN locations into new directories.
     */
    @NotNull
    public GitSvnBridge getCloneOperations() {
        return getSvnCommands();
    }

    /**
     * Defines a repository cloned below the working tree as an SVN submodule.
     */
    @NotNull
    public GitSvnBridge getRepositorySetup() {
        return getSvnCommands();
    }

    /**
     * Stages the modules file of new submodules.
     */
    @NotNull
    public GitSvnBridge getSubmoduleOperations() {
        return getSvnCommands();
    }

    /**
     * Adds Git submodules to the working tree.
     */
    @NotNull
    public GitSvnBridge getWorktrees() {
        return getSvnCommands();
    }

    @NotNull
    private GitSvnBridge getSvnCommands() {
        // A new bridge on each call. It needs getGitRepository, so it fails after close like the
        // other accessors.
        return new GitSvnBridge(getGitRepository(), getOptions(), getCommandRunner(), getRepository().getRoot());
    }

    /**
     * Moves a branch to a commit once an operation (a rebase step, for example) has made it.
     */
    @NotNull
    public RepositoryRefWriter getUpdater() {
        return getTrackingUpdater();
    }

    /**
     * The global defaults that the repository configuration falls back to: the program's defaults,
     * as the system properties set them.
     */
    @NotNull
    public SettingsStore getSettings() {
        // A new store on each call.
        return new SettingsStore();
    }

    /**
     * The refs that a log graph read through this request shows; null, as a request keeps no
     * selection, stands for all refs of the repository.
     */
    @Nullable
    public java.util.Set getRefUpdate() {
        return null;
    }

    /**
     * The Git repository whose remotes the configuration checks read.
     */
    @NotNull
    public LocalGitRepository getGit() {
        return getRepository();
    }

    /**
     * The svn-remote sections of the repository's configuration.
     */
    @NotNull
    public SvnConfig getSvnConfig() {
        return new SvnConfig(getGitRepository().getConfig());
    }

    /**
     * The svn-remote sections of the repository, from which the branch layouts of its SVN
     * submodules are read.
     */
    @NotNull
    public SvnConfig getLayoutProvider() {
        return getSvnConfig();
    }

    /**
     * The connection, with its credentials, through which the repository reaches Subversion.
     */
    @NotNull
    public SvnConnection getSvnConnection() {
        return getGitRepository().getCredentials();
    }

    /**
     * The tree of the commit checked out; null before the first commit.
     */
    @SneakyThrows
    @Nullable
    public ObjectId getTreeId() {
        // resolve returns null when HEAD has no commit yet. An IOException escapes undeclared
        // through @SneakyThrows.
        return getRepository().getRepository().resolve(Constants.HEAD + "^{tree}");
    }

    /**
     * The state of the repository that stage, pull and fetch jobs read.
     */
    @NotNull
    public RepositoryState getContext() {
        // Opens the repository if needed and wraps it; from then on the wrapper holds the
        // repository directly.
        return new RepositoryState(getRepository());
    }

    /**
     * The file systems the repository's files are read with.
     */
    @NotNull
    public RepositoryState getFS() {
        return getContext();
    }

    /**
     * The configuration, Index, head and refs of a request's repository, each read when asked for.
     */
    public static final class RepositoryState {
        /**
         * Keeps the repository it was built with, so its methods no longer pass through the
         * request's closed check.
         */
        @NotNull
        private final LocalGitRepository repository;

        RepositoryState(@NotNull LocalGitRepository repository) {
            this.repository = repository;
        }

        /**
         * The repository configuration with the program's own settings of it.
         */
        @NotNull
        public RepositoryGitConfig getConfig() {
            // Opened at the root, under which the configuration finds the Git directory.
            return RepositoryGitConfig.open(repository.getRoot(), getConfigFs());
        }

        /**
         * The file system that configuration files are read with.
         */
        @NotNull
        public org.eclipse.jgit.util.FS getConfigFs() {
            return repository.getFS();
        }

        /**
         * The Index, read again first when refresh is set; null for a repository without one.
         */
        @Nullable
        public IndexCache getIndex(boolean refresh) {
            // The Index may be null here, whereas LogRequest.getIndex throws for it.
            return repository.getDirCache(refresh);
        }

        /**
         * The commit checked out in the working tree; null before the first commit.
         */
        @Nullable
        public CommitId getCheckout() {
            // Read from the repository on each call.
            return repository.getHead();
        }

        @NotNull
        public RefStore getRefStore() {
            return new RefStore(repository.getRepository());
        }
    }

    /**
     * Whether the request has not been closed yet.
     */
    public synchronized boolean isOpen() {
        return !closed;
    }

    /**
     * Whether the request is open on a directory that holds a Git repository.
     */
    public synchronized boolean isValid() {
        // The && stops at a closed request before getRepository could throw. On an open request it
        // may open the repository.
        return !closed && getRepository().isValid();
    }

    /**
     * Gives the repository back to its cache and ends the session; later calls do nothing.
     */
    public void close() {
        LocalGitRepository opened;
        // The flag and fields change under the lock, so concurrent calls release only once.
        // Release and the session close run outside the lock.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            opened = repository;
            repository = null;
            storage = null;
        }
        try {
            // Null when the repository was never opened; then only the session is closed.
            if (opened != null) {
                opened.release();
            }
        } finally {
            // Inside finally, so the session closes even if release throws.
            session.close();
        }
        // Logged only by the call that actually closed the request.
        LOG.debug("Closed request on " + project.getRootDirectory());
    }

    /** Same as {@link #close()}. */
    public void release() {
        close();
    }

    @Override
    public String toString() {
        // For example, LogRequest[/work/repo, 0].
        return "LogRequest[" + project.getRootDirectory() + ", " + index + "]";
    }
}

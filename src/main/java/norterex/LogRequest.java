package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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
    private LocalGitRepository repository;
    private Repository3 storage;
    private boolean closed;

    public LogRequest(@NotNull ProjectContext project, @NotNull RemoteSession session, @NotNull Session sessions, int index) {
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
    public LogRequest open(@NotNull Repository2 repository) {
        return sessions.open(repository.getProjectContext());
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
        if (closed) {
            throw new IllegalStateException("The request on " + project.getRootDirectory() + " is closed.");
        }
        if (repository == null) {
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
     * The repository with its Git-SVN data, on the same JGit repository as {@link #getRepository()}.
     */
    @NotNull
    public synchronized Repository3 getGitRepository() {
        if (storage == null) {
            storage = Repository3.wrap(getRepository().getRepository(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
        }
        return storage;
    }

    @NotNull
    public Repository3 getStorage() {
        return getGitRepository();
    }

    /**
     * The repository whose shallow commits the log leaves without parents.
     */
    @NotNull
    public Repository3 getShallow() {
        return getGitRepository();
    }

    /**
     * The options the project's state is read with: each configuration value once per
     * repository, path names as the platform encodes them.
     */
    @NotNull
    public LogOptions getReader() {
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
        return new GitRepositoryOperations(new GitCommandFactory(getAccessLevel().getGitExecutable().getGitExecutable()));
    }

    /**
     * Reads the content of paths at a revision from the repository.
     */
    @NotNull
    public DataStore getAccess() {
        return new DataStore() {
            public boolean exists(VfsPath path, TreeSpec revision) {
                try {
                    return findBlob(path, revision) != null;
                } catch (IOException e) {
                    LOG.warn("Reading " + path + " at " + revision + " failed.", e);
                    return false;
                }
            }

            public InputStream open(VfsPath path, TreeSpec revision) throws OperationException {
                try {
                    ObjectId blob = findBlob(path, revision);
                    if (blob == null) {
                        throw new OperationException("'" + path + "' does not exist in the selected revision.");
                    }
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
        if (tree == null) {
            return null;
        }
        TreeWalk walk = LocalGitRepository.findPathInTree(getRepository().getRepository(), path, tree.getTree());
        if (walk == null || walk.isSubtree()) {
            return null;
        }
        return walk.getObjectId(0);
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
        return !closed && getRepository().isValid();
    }

    /**
     * Gives the repository back to its cache and ends the session; later calls do nothing.
     */
    public void close() {
        LocalGitRepository opened;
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
            if (opened != null) {
                opened.release();
            }
        } finally {
            session.close();
        }
        LOG.debug("Closed request on " + project.getRootDirectory());
    }

    /** Same as {@link #close()}. */
    public void release() {
        close();
    }

    @Override
    public String toString() {
        return "LogRequest[" + project.getRootDirectory() + ", " + index + "]";
    }
}

package norterex;

import org.eclipse.jgit.util.FS;

/**
 * Background operation that runs annotate/blame on a repository and refuses Mercurial
 * repositories; a remote repository's file only gets a message.
 */
class OpenBlameTask extends BaseTask {
    //~--- fields -------------------------------------------------------------

    private final CommitGraph2 repository;
    private final boolean remote;
    private final TaskListener context;
    private final AppServices services;

    //~--- constructors -------------------------------------------------------

    public OpenBlameTask(CommitGraph2 repository, boolean remote, TaskListener context,
                         AppServices services) {
        super(context);

        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (services == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        this.repository = repository;
        this.remote = remote;
        this.context = context;
        this.services = services;
    }

    //~--- methods ------------------------------------------------------------

    protected TaskResult execute(ProgressReporter progress, Cancellable cancel,
                                 Context monitor) throws OperationException {
        if (progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (cancel == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (monitor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (remote) {
            ConflictChecker.showWithParent("Blame", "Blame is not available.",
                    "'" + repository.getPathText() + "' belongs to a remote repository.", false, monitor);
            return null;
        }
        refuseMercurial(repository, services, monitor);

        // The task runs here, and its result is what execute returns.
        return new AnnotateTask(repository, null, services.getPanels(), services.getPanels(),
                                services.getPanels().getRepository(), context).execute(progress, cancel, monitor);
    }

    /** Refuses the file of a Mercurial repository that holds no Git repository. */
    static void refuseMercurial(CommitGraph2 repository, AppServices services, Context monitor)
            throws OperationException {
        // The file system is used only to detect a Git repository in the directory.
        FS fs             = services.createView(false, monitor).getFileSystem();
        boolean git       = LocalGitRepository.isRepository(repository.getDirectory(), fs, true);
        boolean mercurial = GitDetector.isMercurial(repository.getDirectory(), true);

        // Mercurial is rejected when no Git repository is present. A directory that is both goes
        // on to the Git annotate task.
        if (mercurial && !git) {
            throw new OperationException("Annotate/Blame not yet supported for Mercurial repositories.");
        }
    }
}

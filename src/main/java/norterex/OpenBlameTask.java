package norterex;

import org.eclipse.jgit.util.FS;

/**
 * Background operation that runs annotate/blame on a repository and refuses Mercurial
 * repositories.
 */
class OpenBlameTask extends BaseTask {
    //~--- fields -------------------------------------------------------------

    private final ProjectLocation repository;
    /**
     * With forced, a directory holding both Git and Mercurial is refused too.
     */
    private final boolean forced;
    private final TaskListener context;
    private final AppServices services;

    //~--- constructors -------------------------------------------------------

    public OpenBlameTask(ProjectLocation repository, boolean forced, TaskListener context,
                         AppServices services) {
        // super must come first, so a null context reaches BaseTask before the check below.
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

        // context is kept because the annotate task is built with it on each execute.
        this.repository = repository;
        this.forced = forced;
        this.context = context;
        this.services = services;
    }

    //~--- methods ------------------------------------------------------------

    protected TaskResult execute(ProgressReporter progress, Cancellable cancel,
                                 Context monitor) throws OperationException {
        // The null checks run before refuseMercurial touches the file system.
        if (progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (cancel == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (monitor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        // Throws before the annotate task is built, so a refused repository does no annotate work.
        refuseMercurial(repository, forced, services, monitor);

        // The task runs here, and its result is what execute returns.
        return new AnnotateTask(repository, null, services.getPanels(), services.getPanels(),
                                services.getPanels().getRepository(), context).execute(progress, cancel, monitor);
    }

    /** Refuses the file of a Mercurial repository that holds no Git repository, or any with forced. */
    static void refuseMercurial(ProjectLocation repository, boolean forced, AppServices services, Context monitor)
            throws OperationException {
        // The file system is used only to detect a Git repository in the directory.
        FS fs             = services.createView(false, monitor).getFileSystem();
        // Both checks look at the same directory; the refusal below needs both results.
        boolean git       = LocalGitRepository.isRepository(repository.getDirectory(), fs, true);
        boolean mercurial = GitDetector.isMercurial(repository.getDirectory(), true);

        // Mercurial is rejected when no Git repository is present, or when forced is set. A
        // directory that is both, without forced, goes on to the Git annotate task. Mercurial
        // only, or Mercurial plus Git with forced, both throw.
        if (mercurial && (!git || forced)) {
            // Leaves through execute; no annotate task is created.
            throw new OperationException("Annotate/Blame not yet supported for Mercurial repositories.");
        }
    }
}

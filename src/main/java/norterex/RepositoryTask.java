package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A background task that works on one repository. A subclass implements either execute, which
 * gets the log request of the repository, or run, which gets it as a Git session; each delegates
 * to the other.
 */
public abstract class RepositoryTask {
    protected static final LogSink LOG = LogManager.getLogSink("norterex.task");

    @NotNull
    private final ProjectContext project;

    protected RepositoryTask(@NotNull ProjectContext project) {
        if (project == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.project = project;
    }

    @NotNull
    public ProjectContext getProject() {
        return project;
    }

    /**
     * A subclass must override execute or run. If it overrides neither, each default calls the
     * other until the stack overflows.
     */
    protected TaskResult execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target, @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
        return run(graph, request, target, context, progress, cancellable);
    }

    protected TaskResult run(@NotNull ProjectLocation graph, @NotNull LogRequest session, @NotNull Target target, @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
        return execute(graph, session, target, context, progress, cancellable);
    }
}

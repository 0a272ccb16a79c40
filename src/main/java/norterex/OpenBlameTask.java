package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background task that annotates a file at HEAD and returns what opens the blame frame for it.
 * A file of a remote repository has no local history to annotate, so only a message is shown.
 */
public final class OpenBlameTask extends BaseTask {

    private final CommitGraph2 graph;
    private final boolean remote;
    private final AppServices services;

    /**
     * @param  graph  the file to annotate, within its repository
     * @param  remote  whether the repository is a remote one
     * @param  caller  the component that asked for the blame
     * @param  services  the application's services
     */
    public OpenBlameTask(@NotNull CommitGraph2 graph, boolean remote, @NotNull TaskListener caller, @NotNull AppServices services) {
        super(caller);
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.graph = graph;
        this.remote = remote;
        this.services = services;
    }

    @Override
    @Nullable
    public TaskResult execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, @NotNull Context uiContext)
            throws OperationException {
        logger.info("Blame " + graph + " (remote=" + remote + ")");
        if (remote) {
            ConflictChecker.showWithParent("Blame", "Blame is not available.",
                    "'" + graph.getPathText() + "' belongs to a remote repository.", false, uiContext);
            return null;
        }
        final ProjectServices projectServices = services.getAppContext();
        final BlameFrame frame;
        try {
            frame = AnnotateTask.createBlame(graph, null, projectServices, projectServices, projectServices.getPaths(),
                    progress, cancellable, uiContext);
        } catch (CancelledException e) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        return context -> frame.open();
    }
}

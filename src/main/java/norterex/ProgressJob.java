package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A job on the repositories of a project that reports its progress; run does the work on each
 * repository in turn.
 */
public abstract class ProgressJob extends ProjectOperation {

    /**
     * The log of the jobs that the user can follow, such as what a push sends.
     */
    protected static final Console CONSOLE = new Console(LogManager.getLogSink("norterex.console"));

    /**
     * The contexts go unchanged to ProjectOperation.
     */
    protected ProgressJob(@NotNull Set contexts) {
        super(contexts);
    }

    protected abstract InitListener run(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
                                        @NotNull OperationRefresher context, @NotNull ProgressReporter reporter,
                                        @NotNull Cancellable cancellable) throws OperationException;

    @Override
    protected final Object execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
                                   @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
                                   @NotNull Cancellable cancellable) throws OperationException {
        // execute is final, so subclasses only implement run. Its listener comes back unchanged as
        // execute's result.
        return run(graph, request, target, context, progress, cancellable);
    }

    /**
     * Writes the lines of the jobs' log.
     */
    protected static final class Console {
        private final LogSink sink;

        Console(LogSink sink) {
            this.sink = sink;
        }

        public void log(String message) {
            // Every console line goes to the sink at info level.
            sink.info(message);
        }
    }
}

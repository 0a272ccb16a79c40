package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work that runs off the SWT thread, usually behind a progress indication. The work method returns
 * what is to run afterwards with the task's shell on the SWT thread, or null when nothing follows.
 * A subclass implements one form of the work method: run, execute, runTask, waitForConditions or,
 * for a task without a shell, handleConnection; each form hands on to the next.
 */
public abstract class BackgroundTask implements OperationTask, Runnable {
    /**
     * Title of the dialogs that report a failed task.
     */
    public static final String DEFAULT_TITLE = "Error";

    private static final LogSink LOG = LogManager.getLogSink("norterex.task");

    @Nullable
    private final ShellProvider shellProvider;

    /**
     * A task that shows nothing, such as the handling of a connection.
     */
    protected BackgroundTask() {
        this.shellProvider = null;
    }

    protected BackgroundTask(@NotNull ShellProvider shellProvider) {
        if (shellProvider == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.shellProvider = shellProvider;
    }

    @Nullable
    public final ShellProvider getShellProvider() {
        return shellProvider;
    }

    /**
     * A task started with the progress context of a page, which is the shell provider of the task.
     */
    protected BackgroundTask(@NotNull TaskOptions options) {
        // The options object must itself be a ShellProvider; otherwise the cast throws
        // ClassCastException.
        this((ShellProvider) options);
    }

    /**
     * Runs the task on the current thread, without progress and cancellation, and hands what
     * follows to the shell, which runs it on the SWT thread.
     */
    public void run() {
        InitListener result = execute(ProgressReporter.NULL, Cancellable.NONE);
        // A task without a shell drops what would follow, since there is no shell to run it on.
        if (result != null && shellProvider != null) {
            shellProvider.runWithShell(result);
        }
    }

    /**
     * Does the work on the current thread and returns what is to run afterwards on the SWT thread.
     * A failure is logged and turns into an error dialog; a cancelled task leaves nothing to do.
     */
    @Nullable
    public InitListener execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) {
        // The shell serves as the context; a task without a shell works with a null context.
        Context context = shellProvider != null ? shellProvider.getShell() : null;
        try {
            Object result = run(progress, cancellable, context);
            // A result that is no InitListener is ignored.
            return result instanceof InitListener ? (InitListener) result : null;
        }
        catch (OperationCancelledException e) {
            // Cancellation is no failure: nothing is logged and no dialog is shown.
            return null;
        }
        catch (OperationException e) {
            LOG.error(e.getMessage(), e);
            // The error dialog is not shown here; it runs later through the returned listener.
            return new TaskErrorReport(e);
        }
    }

    @Nullable
    protected Object run(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context) throws OperationException {
        return execute(progress, cancellable, context);
    }

    @Nullable
    protected Object execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context) throws OperationException {
        return runTask(progress, cancellable, context);
    }

    @Nullable
    protected Object runTask(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context) throws OperationException {
        return waitForConditions(progress, cancellable);
    }

    @Nullable
    public Object waitForConditions(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) {
        // The last form of the chain: it returns no result.
        handleConnection();
        return null;
    }

    /**
     * The work of a task that neither reports progress nor returns a result.
     */
    protected void handleConnection() {
        // Reached only when a subclass overrides none of the forms, since each default calls the
        // next.
        throw new IllegalStateException(getClass().getName() + " implements no form of the work method.");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Shows the failure of a task in an error dialog.
     */
    private static final class TaskErrorReport implements InitListener {
        private final OperationException error;

        TaskErrorReport(OperationException error) {
            this.error = error;
        }

        public void accept(Context context) {
            FailureReporter.report(error, false, context);
        }
    }
}

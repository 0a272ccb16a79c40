package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A background operation that works out, off the SWT thread, what is to be shown next: the
 * subclass's createTask returns it, and the shell of the operation runs it on the SWT thread.
 */
abstract class BaseOperation extends BackgroundTask {

    protected BaseOperation(@NotNull ShellProvider shellProvider) {
        super(shellProvider);
    }

    /**
     * The context passed to execute arrives here as the monitor parameter.
     */
    @Nullable
    protected abstract InitListener createTask(@NotNull ProgressReporter progress, @NotNull Cancellable cancel,
                                               @NotNull Context monitor) throws OperationException;

    @Nullable
    @Override
    protected Object execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context)
            throws OperationException {
        // Whatever createTask returns, null included, becomes the result of the background task.
        return createTask(progress, cancellable, context);
    }
}

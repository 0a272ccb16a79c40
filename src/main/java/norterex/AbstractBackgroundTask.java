package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A background task whose subclass does its work in run.
 */
public abstract class AbstractBackgroundTask extends BackgroundTask {
    protected AbstractBackgroundTask(@NotNull ShellProvider shellProvider) {
        super(shellProvider);
    }

    /**
     * A task whose results run with the UI context of the given task context.
     */
    protected AbstractBackgroundTask(@NotNull TaskContext taskContext) {
        // The task context is wrapped so the base class gets a ShellProvider.
        super(new TaskContextShell(taskContext));
    }

    @Nullable
    @Override
    protected abstract Object run(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context) throws OperationException;

    /**
     * Runs what a task leaves to do asynchronously on the SWT thread, with the context of the task.
     */
    private static final class TaskContextShell implements ShellProvider {
        private final TaskContext taskContext;

        TaskContextShell(@NotNull TaskContext taskContext) {
            // Checked here because the annotation alone does not stop a null at run time.
            if (taskContext == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            }
            this.taskContext = taskContext;
        }

        public Context getShell() {
            // Read from the task context on each call, not captured once.
            return taskContext.getContext();
        }

        public void runWithShell(final InitListener listener) {
            // Asynchronous: runWithShell returns before the listener runs on the SWT thread.
            Fonts.runAsync(new Runnable() {
                public void run() {
                    listener.accept(taskContext.getContext());
                }
            });
        }
    }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The executor of a log window's background work, which also opens the requests that this work
 * runs on.
 */
public abstract class LogProvider extends TaskExecutor implements SessionFactory, LogTracker {
    private static final LogSink LOG = LogManager.getLogSink("norterex.log.task");

    /**
     * Runs the task of a component in the background; what the task returns runs on the UI thread
     * through its owner.
     */
    public void submit(@NotNull final BaseTask task) {
        // Only an OperationException is caught and logged, and then no UI update runs. Other
        // exceptions reach the executor.
        execute(new Runnable() {
            public void run() {
                final TaskOwner owner = task.getOwner();
                final Context context = owner.getContext();
                final TaskResult result;
                try {
                    result = task.execute(ProgressReporter.NULL, Progress.NONE, context);
                } catch (OperationException e) {
                    LOG.error(task + " failed: " + e.getMessage(), e);
                    return;
                }
                // A null result means the task has nothing to run on the UI thread.
                if (result != null) {
                    owner.dispatch(new Runnable() {
                        public void run() {
                            result.run(context);
                        }
                    });
                }
            }

            @Override
            public String toString() {
                // Shows as the task itself, so messages about this runnable name the task.
                return String.valueOf(task);
            }
        });
    }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The executor of the application: it runs all background work, each piece on a daemon thread of
 * its own, and serves wherever a process listener is asked for.
 */
public class TaskExecutor extends DefaultProcessListener {
    private static final LogSink LOG = LogManager.getLogSink("norterex.task");

    public TaskExecutor() {
        super("norterex-task");
    }

    /**
     * Runs a queued task in the background, without progress reporting. Such tasks report to their
     * own listeners; a cancelled task simply ends.
     */
    public void submit(@NotNull final QueuedTask task) {
        if (task == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        execute(new Runnable() {
            public void run() {
                try {
                    task.execute(ProgressReporter.NULL, Progress.NONE);
                } catch (CancelledException e) {
                    LOG.info("Task " + task + " was cancelled.");
                }
            }

            @Override
            public String toString() {
                return String.valueOf(task);
            }
        });
    }

    /**
     * Works off the queue's waiting tasks in the background. The credentials are those of the
     * proxy the tasks connect through; they ask for the password themselves when they need it.
     */
    public void submit(@NotNull TaskQueue queue, @NotNull ProxyCredentials credentials) {
        if (queue == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        execute(queue);
    }
}

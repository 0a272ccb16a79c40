package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a refresher that works off its refresh tasks on a background thread of the program,
 * named after the refresher while the tasks run. The queue is the one the owner runs its other
 * background tasks on; the refresher cancels those too when it is told to cancel everything.
 */
public abstract class BackgroundRefresher {
    private final String threadName;
    private final TaskQueue queue;
    private final ProcessListener processListener;

    protected BackgroundRefresher(String threadName, TaskQueue queue, @NotNull ProcessListener processListener) {
        this.threadName = threadName;
        this.queue = queue;
        this.processListener = processListener;
    }

    /**
     * Runs the worker in the background; its thread carries the refresher's name while it runs.
     */
    protected void startWorker(@NotNull final Runnable worker) {
        processListener.execute(new Runnable() {
            public void run() {
                Thread thread = Thread.currentThread();
                // The earlier name is restored in finally, so later work on the same thread does
                // not carry it, even when the worker throws.
                String previousName = thread.getName();
                // Without a name the thread keeps its own.
                if (threadName != null) {
                    thread.setName(threadName);
                }
                try {
                    worker.run();
                } finally {
                    thread.setName(previousName);
                }
            }
        });
    }

    /**
     * Drops the background tasks that wait in the owner's queue.
     */
    protected void cancelQueuedTasks() {
        // A refresher without a queue has nothing to cancel.
        if (queue != null) {
            queue.cancelAll();
        }
    }
}

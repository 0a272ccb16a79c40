package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A task that a submitter runs in the background; its result, if any, goes to the submitter's
 * cache.
 */
public interface QueuedTask {

    /**
     * @return the result, or null when there is none
     * @throws CancelledException when the task was cancelled
     */
    TaskResult execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws CancelledException;
}

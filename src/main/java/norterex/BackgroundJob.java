package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A background job run against a target (a repository or client pool): it returns the listener
 * that finishes its work on the UI thread, or null when there is nothing left to do.
 */
public interface BackgroundJob {

    /**
     * Cancellation may end the job with OperationCancelledException instead of a null result.
     */
    InitListener execute(@NotNull Object target, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable,
                         @NotNull Context context) throws OperationCancelledException;
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work that a queue runs in the background against a target before anything is shown; the
 * listener it returns then runs on the UI thread.
 *
 * @param <T> the kind of target the work is prepared against
 */
public interface Preparable<T> {
    /**
     * @return the follow-up to run on the UI thread, or null for none
     */
    InitListener prepare(@NotNull T target, @NotNull ProgressReporter progressReporter, @NotNull Cancellable cancellable,
                         @NotNull Context context) throws OperationException;
}

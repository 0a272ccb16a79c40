package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work that a modal page runs in the background while it shows the progress; the result tells
 * the page how to go on.
 */
public interface OperationTask {

    /**
     * Runs off the UI thread; the returned listener then decides how the page goes on.
     */
    InitListener execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the context for loading the log of a repository; the caller closes it.
 */
public interface LogContextFactory {
    /**
     * Never null; the caller must close the returned context.
     */
    @NotNull
    LogContext open(@NotNull ProjectContext repository);
}

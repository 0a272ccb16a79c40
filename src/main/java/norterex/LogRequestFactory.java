package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the log request on which a repository operation runs; the operation closes it.
 */
public interface LogRequestFactory {
    /**
     * The repository operation closes each request returned here once it is done with it.
     */
    @NotNull
    LogRequest create(@NotNull ProjectContext project);
}

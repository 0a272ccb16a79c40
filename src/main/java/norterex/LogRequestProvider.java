package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens log requests on repositories; each request is closed by its caller.
 */
public interface LogRequestProvider {
    /**
     * The returned request stays open until the caller closes it.
     */
    @NotNull
    LogRequest open(@NotNull GitRepositorySnapshot repository);
}

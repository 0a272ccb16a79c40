package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates log requests on projects; each request is closed by its caller.
 */
public interface LogRequestStore {
    /**
     * The caller closes the returned request once done with it.
     */
    @NotNull
    LogRequest createRequest(@NotNull ProjectContext project);
}

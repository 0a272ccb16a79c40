package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens log requests on the repositories of a project for the tasks of a view. Requests must not
 * be created on the UI thread, and the caller closes each one.
 */
public interface FileOptions {

    /**
     * Each call opens a new request on the repository, which the caller must close.
     */
    @NotNull
    LogRequest createRequest(@NotNull ProjectContext repository);
}

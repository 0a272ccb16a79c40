package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The session that an operation runs in: it opens the log requests on the repositories the
 * operation works on; each request is released by its caller.
 */
public interface RequestSource extends Session {

    /**
     * Opens a request on the repository at the given directory.
     */
    @NotNull
    default LogRequest request(@NotNull CacheDir directory) {
        // Same as open on the directory; the caller releases the returned request like any other
        // request of this session.
        return open(directory);
    }

    /**
     * Opens a request on the repository with the given index (access level) for a job that
     * reports to the given context.
     */
    @NotNull
    LogRequest createRequest(@NotNull ProjectContext project, int index, @NotNull Context context);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A session that opens log requests for the repositories of a job; each request is closed by its
 * caller.
 */
public interface Session {
    /**
     * The returned request belongs to the caller, who must close it.
     */
    @NotNull
    LogRequest open(@NotNull ProjectContext project);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens log requests of projects for one fixed context.
 */
public interface SessionSource {
    @NotNull
    LogRequest getNode(@NotNull ProjectContext principal);

    /**
     * Opens a request for the project that the repository belongs to; the caller closes it.
     */
    @NotNull
    default LogRequest open(@NotNull GitRepositorySnapshot repository) {
        // Only the snapshot's project context is used; nothing else in the snapshot is read.
        return getNode(repository.getProjectContext());
    }
}

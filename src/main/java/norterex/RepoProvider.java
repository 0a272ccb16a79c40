package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository that a history rewrite works on; the caller closes the handle.
 */
public interface RepoProvider {
    /**
     * The caller must close every handle it gets, also when the rewrite fails.
     */
    @NotNull
    RepoHandle open(@NotNull ProjectContext context);
}

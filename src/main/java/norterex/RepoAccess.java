package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the index of a repository for reading; the returned handle is closed by the caller.
 */
public interface RepoAccess {
    /**
     * Each successful call hands over one handle, which the caller closes.
     */
    @NotNull
    Handle open(@NotNull CacheDir dir) throws OperationException;
}

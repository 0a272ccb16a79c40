package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stash commands that jobs run on the repository a request is open on.
 */
public interface StashOperations {

    /**
     * Saves the local changes as a new stash and reverts them to HEAD.
     */
    void save(boolean keepIndex, boolean includeUntracked, @Nullable String message, @NotNull CommandOptions options)
            throws OperationException;

    /**
     * Applies the stash to the working tree, and to the Index when restoreIndex is set; with drop,
     * the stash is removed once applied.
     */
    void apply(@NotNull CommitId stash, boolean restoreIndex, boolean drop, @NotNull CommandOptions options)
            throws OperationException;

    /**
     * Removes the given stash from the repository's stashes, as apply does when drop is set.
     */
    void drop(@NotNull CommitId stash, @NotNull CommandOptions options) throws OperationException;
}

package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Replays commits that were imported as patches of a patch queue back onto the working copy, one
 * pick at a time: a patch is applied, its message may be changed, and the pick is then completed
 * as a commit.
 */
interface ReplayEngine {

    /**
     * Applies the named patch onto the working copy, keeping the patch's own message.
     *
     * @param exact whether the named patch alone is applied, moved ahead of the others in the queue
     */
    void replay(@Nullable String patchName, boolean exact, @NotNull Monitor monitor);

    /**
     * Applies the named patch onto the working copy with the given message.
     */
    void replay(@Nullable String patchName, @NotNull String message, @NotNull Monitor monitor);

    /**
     * Records the changes of the pending pick.
     *
     * @param finish  whether the pick is completed as a commit, or only refreshed
     * @param keepMessage whether the message of the applied patch is kept when message is null
     * @param message the new message, or null to keep the current one
     */
    void replay(boolean finish, boolean keepMessage, @Nullable String message, @NotNull Monitor monitor);

    /**
     * Writes all completed picks to the repository and empties the queue of applied patches.
     */
    void flush(@NotNull Monitor monitor);
}

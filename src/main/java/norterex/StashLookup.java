package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stashes that a log graph shows.
 */
public interface StashLookup {

    /**
     * Whether the log shows stashes at all: only a log of the whole repository does.
     */
    boolean isEnabled();

    /**
     * The commits of the stashes, the newest first.
     */
    @NotNull
    Set<CommitId> getStashCommits();

    /**
     * The stash whose commit is given, or null when it is no stash.
     */
    @Nullable
    StashInfo getStashEntry(@NotNull CommitId stash);
}

package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What is known of how a repository or branch stands to what it tracks: the history of its
 * commits, newest first, or null while that is not known.
 */
public final class TrackingState {
    @Nullable
    private final CommitHistory history;

    /**
     * The history is fixed at construction; a null history stays null for this instance.
     */
    public TrackingState(@Nullable CommitHistory history) {
        this.history = history;
    }

    @Nullable
    public CommitHistory getHistory() {
        return history;
    }
}

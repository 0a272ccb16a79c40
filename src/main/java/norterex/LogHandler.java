package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log of a repository in a frame of its own, or brings up the frame already showing it.
 */
public interface LogHandler {
    /**
     * All four arguments are non-null by contract.
     */
    void applyAction(@NotNull ProjectLocation graph, @NotNull MergeTarget mergeTarget, @NotNull TaskQueue queue, @NotNull TaskListener taskListener);
}

package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs blame for a file at a revision in the background and shows the result in a blame frame,
 * focusing an open frame for the same file instead.
 */
public interface BlameRunner {
    /**
     * Work runs through the queue and reports to taskListener; revision may be null.
     */
    void run(@NotNull ProjectLocation graph, @Nullable Revision revision, @NotNull TaskQueue queue, @NotNull TaskListener taskListener);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the blame of a file in the background, focusing an open blame frame for the same file and
 * ref instead.
 */
public interface BlameHandler {
    /**
     * Work goes onto the queue; the listener hears about the task.
     */
    void scheduleRepository(@NotNull ProjectLocation graph, @NotNull TaskQueue queue, @NotNull TaskListener taskListener);
}

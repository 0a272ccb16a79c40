package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The background work of a project node: the runner that the node's tasks, such as initializing
 * a repository before it is opened, are submitted to.
 */
public final class TaskManager {
    @NotNull
    private final TaskRunner queue;

    public TaskManager(@NotNull TaskRunner queue) {
        // The explicit check keeps the not-null contract even where the annotation is not enforced
        // at run time.
        if (queue == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.queue = queue;
    }

    /**
     * The runner the node's tasks are submitted to.
     */
    @NotNull
    public TaskRunner getQueue() {
        return this.queue;
    }

    /**
     * The same as getQueue.
     */
    @NotNull
    public TaskRunner getTaskQueue() {
        // Returns the same runner as getQueue, so tasks submitted through either one share a
        // single queue.
        return this.queue;
    }
}

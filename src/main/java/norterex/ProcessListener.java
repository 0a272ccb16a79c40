package norterex;

/**
 * Runs the background work of the program: the stream pumps of child processes, queued tasks and
 * server connections each get a thread of their own.
 */
public interface ProcessListener {

    /**
     * Both defaults delegate here, so queued and started tasks run the same way unless overridden.
     */
    void execute(Runnable task);

    /**
     * Queues a task to run in the background.
     */
    default void submit(Runnable task) {
        execute(task);
    }

    /**
     * Starts a task in the background right away.
     */
    default void start(Runnable task) {
        execute(task);
    }
}

package norterex;

/**
 * The queue that an update check is run on: the checker hands it the check as a task.
 */
public interface QueueType {

    void submit(QueuedTask task);
}

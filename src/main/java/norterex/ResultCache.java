package norterex;

/**
 * Collects the results of the tasks of one submitter.
 */
public interface ResultCache {

    /**
     * Called once per finished task.
     */
    void store(TaskResult result);
}

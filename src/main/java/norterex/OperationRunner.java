package norterex;

/**
 * What an action needs to run its work: the window context for its dialogs and the runner of its
 * background jobs.
 */
public interface OperationRunner {

    Context getContext();

    /**
     * Background jobs of the action go through this runner.
     */
    JobRunner getRunner();
}

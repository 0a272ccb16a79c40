package norterex;

/**
 * API for a task to be run.
 */
public interface DiffCancellationCheck {

    /**
     * Run the task.
     */
    public void run() throws DiffException;

}

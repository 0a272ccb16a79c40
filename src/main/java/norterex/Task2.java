package norterex;

/**
 * API for a task to be run.
 */
public interface Task2 {

    /**
     * Run the task.
     */
    public void run() throws DiffException;

}

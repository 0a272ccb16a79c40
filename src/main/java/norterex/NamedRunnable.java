package norterex;

/**
 * A background task with a name that logs and thread names show.
 */
public interface NamedRunnable extends Runnable {

    /**
     * The text that logs and thread names give this task.
     */
    String getName();
}

package norterex;

/**
 * What a background task hands back: run on the UI thread once the task has finished.
 */
public interface TaskResult extends Callback {
}

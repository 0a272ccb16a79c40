package norterex;

/**
 * Progress reporter interface.
 */
public interface ProgressReporter extends Reporter {

    /**
     * The null progress reporter.
     */
    public static final ProgressReporter NULL = new NullProgressReporter();

    /**
     * Report progress.
     *
     * @param position current position
     * @param count    count of all positions
     */
    public void reportProgress(long position, long count);

    /**
     * Report the step that is now being done, as report does.
     */
    default void reportProgress(String message) {
        report(message);
    }

    /**
     * Report progress, as reportProgress does.
     */
    default void setProgress(long position, long count) {
        reportProgress(position, count);
    }

    /**
     * Show the title of the current step; null clears it.
     */
    default void setTitle(String title) {
        report(title == null ? "" : title);
    }

    /**
     * Show a message on the current step; null clears it.
     */
    default void setMessage(String message) {
        report(message == null ? "" : message);
    }

    default void setTaskName(String name) {
        report(name == null ? "" : name);
    }

}

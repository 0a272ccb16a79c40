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

}

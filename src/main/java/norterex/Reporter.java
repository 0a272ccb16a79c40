package norterex;

/**
 * Reporter interface.
 */
public interface Reporter {

    /**
     * The null reporter.
     */
    public static final Reporter NULL = new NullReporter();

    /**
     * Report message.
     */
    public void report(String message);

}

package norterex;

/**
 * Logs errors/exceptions.
 */
public class AssertionReporter implements ErrorReporter {

    public void error(String message, Throwable cause) {
        getAssertionLogSink().error(message, cause);
    }

    public void fatal(String message, Throwable cause) {
        getAssertionLogSink().fatal(message, cause);
    }

    /**
     * All reports go to the "assertions" category of the current factory.
     */
    public final LogSink getAssertionLogSink() {
        return LogManager.getLogSink("assertions");
    }
}

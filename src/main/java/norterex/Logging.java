package norterex;

/**
 * The log that the project's repository jobs write their failures to.
 */
final class Logging {
    /**
     * Package-private, so only classes of this package write to it.
     */
    static final LogSink LOG = LogManager.getLogSink("norterex.project");

    private Logging() {
    }
}

package norterex;

/**
 * The log of the notification popups: their links and buttons record here what the user clicked.
 * It is the log that the notification service writes to.
 */
final class NotificationManager {
    static final LogSink LOG = LogManager.getLogSink("sc.notifications");
    /**
     * Both names refer to the same sink.
     */
    static final LogSink log = LOG;

    /**
     * Holds constants only; never instantiated.
     */
    private NotificationManager() {
    }
}

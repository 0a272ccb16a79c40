package norterex;

/**
 * Publishes notifications and withdraws them; the notification service is the one that shows them.
 */
public interface NotificationPublisher extends ProblemReporter {
}

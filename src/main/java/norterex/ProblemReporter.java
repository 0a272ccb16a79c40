package norterex;

/**
 * Receives the problems found while checking repositories, shown to the user as notifications.
 */
public interface ProblemReporter {

	/**
	 * Shows the notification; unpublish withdraws it again.
	 */
	void publish(Notification notification);

	/**
	 * Withdraws a notification published before; the flag tells whether the user removed it.
	 */
	void unpublish(Notification notification, boolean byUser);
}

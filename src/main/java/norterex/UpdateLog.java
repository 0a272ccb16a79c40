package norterex;

/**
 * Log methods for the update check; all of them do nothing.
 */
public class UpdateLog {
	/**
	 * Each method accepts its arguments and ignores them.
	 */
	public static void start() {

	}

	public static void logNewline() {
		
	}
	public static void logInfo(String ...text) {

	}

	public static void logWarning(String ...text) {

	}
	
	public static void logDebug(String ...text) {
		
	}
	
	public static void logError(String ...text) {
		
	}
}

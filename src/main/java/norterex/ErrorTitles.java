package norterex;

/**
 * Titles of error dialogs.
 */
public final class ErrorTitles {

	private ErrorTitles() {
	}

	public static String getTitle() {
		// Returns the same literal on every call.
		return "Error";
	}
}

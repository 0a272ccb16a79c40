package norterex;

/**
 * Titles of the tasks and questions that add or delete a remote.
 */
final class RemoteTexts {
	/**
	 * Holds only static texts and is never instantiated.
	 */
	private RemoteTexts() {
	}

	public static String addRemoteTitle() {
		return "Add Remote";
	}

	public static String deleteRemoteTitle() {
		return "Delete Remote";
	}
}

package norterex;

/**
 * Texts of the pull dialog and of its questions.
 */
final class PullTexts {
	/**
	 * Holds static texts only and is never instantiated.
	 */
	private PullTexts() {
	}

	public static String getTitle() {
		return "Pull";
	}

	public static String getRemoteLabel() {
		return "Remote";
	}

	public static String getFetchOnlyLabel() {
		return "Only fetch";
	}

	public static String getRebaseLabel() {
		return "Rebase";
	}

	public static String getMergeLabel() {
		return "Merge";
	}
}

package norterex;

/**
 * Texts of the dialog that edits the message of the last commit.
 */
public final class CommitMessageTexts {
	/**
	 * The title of the action; getDialogTitle is the shorter title of the dialog itself.
	 */
	public static String getTitle() {
		return "Edit Last Commit Message";
	}

	public static String getDialogTitle() {
		return "Edit Commit Message";
	}

	public static String getHelp() {
		return "Change the message of the last commit.";
	}

	/**
	 * Shown together with getDetail when the repository has no HEAD commit.
	 */
	public static String getMessage() {
		return "There is no commit whose message could be edited.";
	}

	public static String getDetail() {
		return "The repository has no HEAD commit yet.";
	}
}

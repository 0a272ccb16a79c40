package norterex;

/**
 * Several getters here return another getter's result, so changing a base label also changes its
 * aliases.
 */
public final class CommitStrings {
	public static String getCommitLabel() {
		return "Commit";
	}

	public static String getSelectMessageTitle() {
		return "Select Commit Message";
	}

	public static String getSelectButtonLabel() {
		return "Select";
	}

	public static String getAmendOptionLabel() {
		return "Amend last commit instead of creating new one";
	}

	/**
	 * The menu label is getCommitLabel passed through DialogStrings.appendEllipsis.
	 */
	public static String getLocalizedCommitLabel() {
		return DialogStrings.appendEllipsis(getCommitLabel());
	}

	public static String getPlainCommitLabel() {
		return getCommitLabel();
	}

	public static String getCommitDescription() {
		return "Commit local changes.";
	}

	public static String getSelectCommitPrompt() {
		return "Select a commit";
	}

	public static String getSelectCommitDescription() {
		return "Choose the commit whose message should be used.";
	}

	public static String getCommitTitle() {
		return getPlainCommitLabel();
	}

	/**
	 * These are aliases for the select-commit dialog texts above.
	 */
	public static String selectCommitWindowTitle() {
		return getSelectMessageTitle();
	}

	public static String selectCommitButton() {
		return getSelectButtonLabel();
	}

	public static String selectCommitTitle() {
		return getSelectCommitPrompt();
	}

	public static String selectCommitMessage() {
		return getSelectCommitDescription();
	}

}

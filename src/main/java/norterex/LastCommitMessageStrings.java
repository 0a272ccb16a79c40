package norterex;

/**
 * Menu texts of the action that edits the message of the last commit.
 */
public final class LastCommitMessageStrings {
	public static String getLabel() {
		// The commit message title with an ellipsis appended.
		return DialogStrings.appendEllipsis(CommitMessageTexts.getTitle());
	}

	public static String getDescription() {
		return CommitMessageTexts.getHelp();
	}
}

package norterex;

/**
 * Texts shown when the message of the last commit cannot be edited now.
 */
public final class CommitMessageStrings {
	/**
	 * The same title as the edit dialog's own, so both dialogs carry one name.
	 */
	public static String getDialogTitle() {
		return CommitMessageTexts.getTitle();
	}

	public static String getInProgressMessage() {
		return "The last commit message can't be edited now.";
	}

	/**
	 * The operation is inserted as given, so it must read after "in the middle of".
	 */
	public static String getInProgressDetail(String operation) {
		return "The repository is in the middle of " + operation
				+ ". Finish or abort it before editing the last commit message.";
	}
}

package norterex;

/**
 * Texts of the push dialog and of its tracking questions.
 */
final class PushTexts {
	/**
	 * Holds only static texts and is never instantiated.
	 */
	private PushTexts() {
	}

	public static String title() {
		return "Push";
	}

	public static String message() {
		return "Push the selected branches to a remote repository.";
	}

	public static String okButton() {
		return "Push";
	}

	public static String okButtonTooltip() {
		return "Push the selected branches to the selected remote";
	}

	/**
	 * The option the push item takes as its force flag; tracking is asked for separately.
	 */
	public static String optionsCheckbox() {
		return "Force (overwrite the remote branches)";
	}

	public static String remoteLabel() {
		return "Remote:";
	}

	/**
	 * The tracking question uses the same title as the push dialog.
	 */
	public static String trackingDialogTitle() {
		return "Push";
	}
}

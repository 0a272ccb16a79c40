package norterex;

/**
 * Texts of the Resolve command and of its dialogs.
 */
final class ResolveTexts {
	private ResolveTexts() {
	}

	public static String getTitle() {
		return "Resolve";
	}

	/**
	 * Shown above the choices; the "(s)" lets one text serve both a single file and several.
	 */
	public static String getHelp() {
		return "Select which content to use for the resolved file(s) and whether to stage them.";
	}

	public static String getChoices() {
		return "Resolve using";
	}

	public static String getAsIs() {
		return "Working tree content as is";
	}

	public static String getOurs() {
		return "Ours";
	}

	public static String getTheirs() {
		return "Theirs";
	}
}

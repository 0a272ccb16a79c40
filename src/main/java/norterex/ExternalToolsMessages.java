package norterex;

/**
 * Texts of the External Tools preference page.
 */
public final class ExternalToolsMessages {

	/**
	 * Static texts only; no instances.
	 */
	private ExternalToolsMessages() {
	}

	public static String getPageTitle() {
		return "External Tools";
	}

	public static String getPatternColumnTitle() {
		return "File Pattern";
	}

	public static String getCommandColumnTitle() {
		return "Command";
	}

	public static String getArgumentsColumnTitle() {
		return "Arguments";
	}

	public static String getOptionsColumnTitle() {
		return "Options";
	}

	/**
	 * The text states the first-match rule and the placeholder to the user.
	 */
	public static String getDescription() {
		return "The external tools are used to open files whose name matches the file pattern. The first matching tool is used; "
				+ "the arguments may contain ${filePath} for the file to open.";
	}
}

package norterex;

public class ShowChangesStrings {
	public static String getLabel() {
		return "Show Changes";
	}

	/**
	 * Unlike CleanUpStrings, the localized label here has no ellipsis appended.
	 */
	public static String getLocalizedLabel() {
		return getLabel();
	}

	public static String getShortLabel() {
		return "Changes";
	}

	public static String getDescription() {
		return "Show local changes.";
	}

}

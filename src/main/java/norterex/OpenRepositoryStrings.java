package norterex;

/**
 * Display texts of the "Open Repository" command and its wizard pages.
 */
public final class OpenRepositoryStrings {
	public static String getTitle() {
		// DialogStrings supplies the ellipsis so this title matches the other dialog titles.
		return DialogStrings.appendEllipsis("Open Repository");
	}

	public static String getDescription() {
		return "Open an existing local repository or create a new one.";
	}

	public static String getProjectNameLabel() {
		return "Project name:";
	}

	public static String getRepositoryLabel() {
		return "Repository:";
	}

	/**
	 * Shown while a directory is chosen.
	 */
	public static String getSelectionHint() {
		return "Select the directory of the repository to open";
	}
}

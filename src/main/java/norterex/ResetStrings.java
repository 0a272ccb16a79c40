package norterex;

/**
 * Texts of the dialog that resets the current branch to a commit.
 */
public class ResetStrings {
	public static String getLabel() {
		return "Reset";
	}

	public static String getLocalizedLabel() {
		// The same label with an ellipsis, for a command that opens a dialog first.
		return DialogStrings.appendEllipsis(getLabel());
	}

	public static String getDescription() {
		return "Reset current HEAD to another commit.";
	}

	public static String getTitle() {
		// The title is the plain label, so the page and the mode dialog both show Reset.
		return getLabel();
	}

	public static String getMessage() {
		return "Select how the Index and the working tree should be handled when resetting the current branch to the selected commit.";
	}

	public static String getSoftDescription() {
		return "Soft: keep Index and working tree";
	}

	public static String getSoftExplanation() {
		return "Only the branch is moved; all changes stay staged in the Index.";
	}

	public static String getMixedDescription() {
		return "Mixed: keep working tree, but reset Index";
	}

	public static String getMixedWarning() {
		return "Staged changes become unstaged; the working tree files stay unchanged.";
	}

	public static String getHardDescription() {
		return "Hard: reset Index and working tree";
	}

	public static String getHardWarning() {
		// Shown under the Hard option as the warning for data loss.
		return "All uncommitted changes in the Index and the working tree will be lost!";
	}
}

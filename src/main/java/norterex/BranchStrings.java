package norterex;

/**
 * Display texts for branch and tag actions; "Action" variants add an ellipsis to the title because
 * they open a dialog.
 */
public final class BranchStrings {
	public static String addBranchAction() {
		return DialogStrings.appendEllipsis(addBranchTitle());
	}

	public static String branchTitle() {
		return "Branch";
	}

	public static String addBranchTooltip() {
		return "Add a new branch for the current commit.";
	}

	public static String addTagAction() {
		return DialogStrings.appendEllipsis(addTagTitle());
	}

	public static String addTagTitle() {
		return addTagName();
	}

	public static String addTagTooltip() {
		return "Add a new tag for the current commit.";
	}

	public static String addBranchTitle() {
		return "Add Branch";
	}

	public static String renameTitle() {
		return "Rename";
	}

	public static String addTagName() {
		return "Add Tag";
	}

	public static String switchBranchTitle() {
		return "Switch Branch";
	}

	public static String setTrackedBranchAction() {
		return DialogStrings.appendEllipsis(setTrackedBranchTitle());
	}

	public static String setTrackedBranchTitle() {
		return "Set Tracked Branch";
	}

	/**
	 * The parameter order is target then source, but the sentence names the source first.
	 */
	public static String configureTrackingMessage(String target, String source) {
		return "Do you want to configure '" + source + "' to track '" + target + "'?";
	}

	public static String configureTrackingNote() {
		return "The necessary configuration will be performed in the .git/config file.";
	}

	public static String configureName() {
		return "Configure";
	}

	public static String resetTrackedBranchAction() {
		return DialogStrings.appendEllipsis(resetTrackedBranchTitle());
	}

	public static String resetTrackedBranchTitle() {
		return "Reset Tracked Branch";
	}

	public static String resetTrackingMessage(String branchName) {
		return "Do you want to reset tracking for '" + branchName + "'?";
	}

	public static String resetName() {
		return "Reset";
	}

	/**
	 * Shares the configure note because both operations edit the same config file.
	 */
	public static String resetTrackingNote() {
		return configureTrackingNote();
	}

	public static String renameAction() {
		return DialogStrings.appendEllipsis(renameTitle());
	}

	public static String renameTooltip() {
		return "Rename the currently selected branch.";
	}

	public static String deleteAction() {
		return DialogStrings.appendEllipsis("Delete");
	}

	public static String deleteTooltip() {
		return "Delete the currently selected branch.";
	}

	/**
	 * This tooltip speaks of configuring tracking although its name says reset;
	 * resetTrackingTooltip holds the reset text.
	 */
	public static String resetTooltip() {
		return "Configure tracking of the currently selected branch.";
	}

	public static String resetTrackingTooltip() {
		return "Reset tracking of the currently selected branch.";
	}
}

package norterex;

/**
 * Titles of the dialogs and tasks of the rebase, cherry-pick, fetch and remote actions.
 */
public final class Titles {

	/**
	 * No instances; every title is a fixed English string.
	 */
	private Titles() {
	}

	/** Title of the rebase dialogs and tasks. */
	public static String mainTitle() {
		return "Rebase";
	}

	public static String cherryPick() {
		return "Cherry-Pick";
	}

	/**
	 * Shared by the dialogs of all these actions, so a change here shows in each of them.
	 */
	public static String cancel() {
		return "Cancel";
	}

	public static String chooseRevision() {
		return "Choose Revision";
	}

	public static String fetchTitle() {
		return "Fetch";
	}

	public static String addTitle() {
		return "Add Remote";
	}

	public static String renameTitle() {
		return "Rename Remote";
	}
}

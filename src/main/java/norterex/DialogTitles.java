package norterex;

/**
 * Titles of the dialogs shown by the push actions.
 */
public final class DialogTitles {

	/**
	 * Only static titles are held here, so the class is never instantiated.
	 */
	private DialogTitles() {
	}

	public static String getPushTitle() {
		return "Push";
	}

	public static String getNoHeadTitle() {
		return "No Branch Checked Out";
	}
}

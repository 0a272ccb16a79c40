package norterex;

/**
 * Texts of the About menu item.
 */
public final class AboutStrings {

	private AboutStrings() {
	}

	public static String getLabel() {
		// The ellipsis marks that the item opens a dialog.
		return DialogStrings.appendEllipsis("About NorteRex/Hg");
	}

	public static String getDescription() {
		return "Shows information about NorteRex/Hg, its license and its settings directory";
	}
}

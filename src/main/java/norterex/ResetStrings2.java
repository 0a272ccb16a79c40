package norterex;

public class ResetStrings2 {
	public static String getLabel() {
		return "Reset";
	}

	public static String getLocalizedLabel() {
		return DialogStrings.appendEllipsis(getLabel());
	}

	public static String getDescription() {
		return "Reset current HEAD to another commit.";
	}

	public static String getTitle() {
		return getLabel();
	}
}

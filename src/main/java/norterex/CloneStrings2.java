package norterex;

public class CloneStrings2 {
	public static String getLocalizedLabel() {
		return DialogStrings.appendEllipsis("Clone");
	}

	public static String getDescription() {
		return "Create a new repository as a clone from an existing repository.";
	}

	public static String getSvnDescription() {
		return "Map SVN trunk, tags and branches to Git";
	}

	public static String getLabel() {
		return "Clone";
	}
}

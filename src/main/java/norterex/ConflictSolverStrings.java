package norterex;

public final class ConflictSolverStrings {
	/**
	 * Plain labels only, with no ellipsis variant here.
	 */
	public static String getLabel() {
		return "Conflict Solver";
	}

	public static String getDescription() {
		return "Allows to visually resolve conflicts in conflict files after a merge.";
	}
}

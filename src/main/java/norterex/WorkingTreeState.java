package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How the working tree differs from the index for one path, with the letter that status listings
 * print.
 */
public enum WorkingTreeState {
	/**
	 * UNCHANGED prints a blank, so the letters of listings stay in one column.
	 */
	UNCHANGED(' '),
	MODIFIED('M'),
	MISSING('D'),
	UNTRACKED('?');

	private final char symbol;

	WorkingTreeState(char symbol) {
		this.symbol = symbol;
	}

	public char getSymbol() {
		return symbol;
	}

	/**
	 * A missing state counts as unchanged.
	 */
	public static boolean isClean(@Nullable WorkingTreeState state) {
		// A null state counts as unchanged too.
		return state == null || state == UNCHANGED;
	}
}

package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How the index differs from HEAD for one path, with the letter that status listings print.
 */
public enum IndexStatus {
	/**
	 * Its symbol is a blank, not a letter.
	 */
	UNMODIFIED(' '),
	ADDED('A'),
	MODIFIED('M'),
	REMOVED('D'),
	CONFLICTED('U');

	private final char symbol;

	IndexStatus(char symbol) {
		this.symbol = symbol;
	}

	public char getSymbol() {
		return symbol;
	}

	/**
	 * A missing status counts as unmodified.
	 */
	public static boolean isModified(@Nullable IndexStatus status) {
		// Every constant except UNMODIFIED counts as modified, CONFLICTED included.
		return status != null && status != UNMODIFIED;
	}
}

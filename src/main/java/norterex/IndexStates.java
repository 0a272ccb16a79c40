package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Questions about index states that listings ask.
 */
final class IndexStates {
	private IndexStates() {
	}

	/**
	 * Clean means the index holds the same as HEAD; no state counts as clean too.
	 */
	static boolean isClean(@Nullable IndexStatus status) {
		// A null status counts as clean, because isModified treats a missing status as unmodified.
		return !IndexStatus.isModified(status);
	}
}

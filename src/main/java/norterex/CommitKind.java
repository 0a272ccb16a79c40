package norterex;

import java.util.Set;

/**
 * States of a tracked directory selected in the changes view, under the names the directory
 * actions give them: a plain directory, one with changes of several kinds, one with changes. The
 * commit selection compares its nodes' states with them.
 */
public final class CommitKind {
	/**
	 * These are aliases, so a selection's states compare directly with these FileState values.
	 */
	public static final FileState REGULAR = FileState.DIRECTORY;
	public static final FileState MERGE = FileState.MIXED_DIRECTORY;
	public static final FileState ROOT = FileState.CHANGED_DIRECTORY;

	private CommitKind() {
	}

	/**
	 * Builds a set of states to compare with, for example of(REGULAR, MERGE).
	 */
	public static Set of(FileState... kinds) {
		return FileState.of(kinds);
	}
}

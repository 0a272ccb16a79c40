package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * State of a file or directory node in the working tree model, relative to the index, HEAD and
 * the remote side.
 */
public enum FileState {
	NONE,
	UNCHANGED,
	CHANGED,
	MODIFIED,
	STAGED,
	UNSTAGED,
	MODIFIED_AND_STAGED,
	ADDED,
	REMOVED,
	MISSING,
	UNTRACKED,
	CONFLICTED,
	REMOTE_CONFLICTED,
	REMOTE_MODIFIED,
	INCOMING,
	OUTDATED,
	AHEAD,
	BEHIND,
	LOCKED,
	INVALID,
	UNREADABLE,
	SUBMODULE,
	UNINITIALIZED,
	DIRECTORY,
	NESTED_DIRECTORY,
	CHANGED_DIRECTORY,
	MIXED_DIRECTORY,
	UNTRACKED_DIRECTORY;

	public static Set of(FileState... states) {
		// EnumSet.copyOf throws on an empty collection, so the empty case builds an empty set
		// directly.
		if (states.length == 0) {
			return Collections.unmodifiableSet(EnumSet.noneOf(FileState.class));
		}
		// Duplicates collapse and the result is read-only; a null element makes copyOf throw
		// NullPointerException.
		return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(states)));
	}

	/**
	 * Same as of for callers holding an array; a null array throws NullPointerException.
	 */
	public static Set setOf(FileState[] states) {
		return of(states);
	}

	/**
	 * Whether the state stands for the root of a repository of its own below the scanned one (a
	 * nested working tree or a submodule): the scan gives it a part of its own and scans it
	 * separately.
	 */
	public static boolean isDirectoryLike(FileState state) {
		return state == NESTED_DIRECTORY || state == SUBMODULE;
	}

	/**
	 * Whether the file is known to the repository (neither untracked nor ignored-like).
	 */
	public static boolean isTracked(FileState state) {
		// A null state counts as not tracked.
		return state != null && state != NONE && state != UNTRACKED && state != UNTRACKED_DIRECTORY
				&& state != INVALID && state != UNREADABLE;
	}

	/**
	 * Whether the index holds a change of the file.
	 */
	public static boolean isStaged(FileState state) {
		return state == STAGED || state == MODIFIED_AND_STAGED || state == ADDED || state == CHANGED
				|| state == CHANGED_DIRECTORY || state == MIXED_DIRECTORY;
	}

	/**
	 * Whether the working tree holds a change that is not staged.
	 */
	public static boolean isModified(FileState state) {
		return state == MODIFIED || state == MODIFIED_AND_STAGED || state == MISSING || state == REMOVED
				|| state == UNSTAGED || state == CONFLICTED || state == SUBMODULE || state == MIXED_DIRECTORY;
	}

	/**
	 * Whether two states describe the same state; a missing state matches only a missing one.
	 */
	public static boolean sameState(Object state, FileState other) {
		// Identity is tested first, so null equals only null; otherwise the object's equals
		// decides.
		return state == other || (state != null && state.equals(other));
	}
}

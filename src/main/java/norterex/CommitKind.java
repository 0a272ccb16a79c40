package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Kind of a commit by its parents: a root commit has none, a regular commit one, a merge several.
 */
public enum CommitKind {
	REGULAR,
	MERGE,
	ROOT;

	public static Set of(CommitKind... kinds) {
		if (kinds.length == 0) {
			return Collections.unmodifiableSet(EnumSet.noneOf(CommitKind.class));
		}
		return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
	}

}

package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Merge state of an index path: an unmerged path still has conflict stages in the Index.
 */
public enum UnmergedState {
	UNMERGED;

	public static Set<UnmergedState> of(UnmergedState... states) {
		// EnumSet.copyOf throws on an empty collection, so no states gets its own empty set.
		if (states.length == 0) {
			return Collections.unmodifiableSet(EnumSet.noneOf(UnmergedState.class));
		}
		return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(states)));
	}
}

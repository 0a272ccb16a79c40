package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one of current and base, preferring base; null if both are null, then appends all extra
 * ids.
 */
final class FirstNonNullMerger implements ListMerger {
	@SuppressWarnings("unchecked")
	public List merge(final ObjectKey currentId, final ObjectKey baseId, final List extraBaseIds) {
		List ids = new ArrayList();
		if (baseId != null)
			ids.add(baseId);
		else if (currentId != null)
			ids.add(currentId);
		// Throws NullPointerException when extraBaseIds is null, so callers must pass an empty
		// list.
		ids.addAll(extraBaseIds);
		return ids;
	}
}

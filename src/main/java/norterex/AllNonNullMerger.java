package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps current then base, each only when non-null, followed by every extra id in order.
 */
final class AllNonNullMerger implements ListMerger {
	@SuppressWarnings("unchecked")
	public List merge(final ObjectKey currentId, final ObjectKey baseId, final List extraBaseIds) {
		List ids = new ArrayList();
		if (currentId != null)
			ids.add(currentId);
		if (baseId != null)
			ids.add(baseId);
		ids.addAll(extraBaseIds);
		return ids;
	}
}

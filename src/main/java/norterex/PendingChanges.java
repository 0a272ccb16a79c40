package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Changes collected during a batch; the linked sets drop duplicates and keep arrival order.
 */
final class PendingChanges {
	final Set inserted;
	final Set removed;
	final Set collapsed;
	final Set updated;

	PendingChanges() {
		inserted = new LinkedHashSet();
		removed = new LinkedHashSet();
		collapsed = new LinkedHashSet();
		updated = new LinkedHashSet();
	}
}

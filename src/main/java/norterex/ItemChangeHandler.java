package norterex;

import java.util.Set;

/**
 * Told when the items of a view have changed; the set holds the changed items, empty when the
 * change concerns the whole view, such as a new order.
 */
interface ItemChangeHandler {
	/**
	 * An empty set means anything may have changed, not that nothing did.
	 */
	void handle(Set changed);
}

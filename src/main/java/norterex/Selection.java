package norterex;

/**
 * A selection of items in a view; size is the number of selected items it counts.
 */
public interface Selection {
	/**
	 * Counts only selected items, so zero means nothing is selected.
	 */
	int size();
}

package norterex;

import java.util.List;

/**
 * Measured width and hyperlinks of one cell or row; dirty marks links not yet moved to row
 * coordinates.
 */
final class LayoutEntry {
	LayoutEntry(int i, List list) {
		if (list == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		dirty = true;
		width = i;
		hyperlinks = list;
	}

	/**
	 * Includes the indent for single-cell rows but not for column cells.
	 */
	final int width;
	final List hyperlinks;
	boolean dirty;
}

package norterex;

import java.util.Comparator;

/**
 * Orders PathDepth entries by path alone, so equal paths with different depths compare as 0.
 */
public class PathDepthComparator implements Comparator {
	/**
	 * The default ignores case.
	 */
	public static final PathDepthComparator DEFAULT = new PathDepthComparator(PathComparator.CASE_INSENSITIVE);
	private final PathComparator pathOrder;

	public PathDepthComparator(PathComparator pathOrder) {
		this.pathOrder = pathOrder;
	}

	public int comparePathDepths(PathDepth a, PathDepth b) {
		return this.pathOrder.compareKeys(a.getPath(), b.getPath());
	}

	public int compare(Object o1, Object o2) {
		PathDepth a = (PathDepth) o1;
		PathDepth b = (PathDepth) o2;
		return this.comparePathDepths(a, b);
	}
}

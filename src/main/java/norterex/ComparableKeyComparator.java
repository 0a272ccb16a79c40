package norterex;

import java.util.Comparator;

/**
 * Compares refs by name through Equality.compare; the arguments must be GraphRef.
 */
final class ComparableKeyComparator implements Comparator {
	public int compareKeys(GraphRef n1, GraphRef n2) {
		Comparable name1 = n1.getName();
		Comparable name2 = n2.getName();
		return Equality.compare(name1, name2);
	}

	public int compare(Object o, Object o1) {
		return compareKeys((GraphRef) o, (GraphRef) o1);
	}
}

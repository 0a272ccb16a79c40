package norterex;

import java.util.Comparator;

/**
 * Compares refs by name through Equality.compare; the arguments must be Ref2.
 */
final class ComparableKeyComparator implements Comparator {
	public int compareKeys(Ref2 n1, Ref2 n2) {
		Comparable name1 = (Comparable) n1.getName();
		Comparable name2 = (Comparable) n2.getName();
		return Equality.compare(name1, name2);
	}

	public int compare(Object o, Object o1) {
		return compareKeys((Ref2) o, (Ref2) o1);
	}
}

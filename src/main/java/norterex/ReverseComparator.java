package norterex;

import java.util.Comparator;

/**
 * Sorts entries by sort key in descending order, the reverse of Equality.
 */
class ReverseComparator implements Comparator {

	final BranchManagerView view;

	ReverseComparator(BranchManagerView view) {
		this.view = view;
	}

	public int compareEntries(SortedListEntry a, SortedListEntry b) {
		return -Equality.compare(a.getSortKey(), b.getSortKey());
	}

	public int compare(Object o, Object o1) {
		return compareEntries((SortedListEntry) o, (SortedListEntry) o1);
	}
}

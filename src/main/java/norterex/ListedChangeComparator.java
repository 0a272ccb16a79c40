package norterex;

import java.util.Comparator;

/**
 * Orders changes by commit timestamp, oldest first.
 */
public class ListedChangeComparator implements Comparator {
    public static final ListedChangeComparator INSTANCE = new ListedChangeComparator();

    public int compareByCommit(ListedChange o1, ListedChange o2) {
        return Equality.compare(o1.getCommit().getTimestamp(), o2.getCommit().getTimestamp());
    }

    public int compare(Object o1, Object o2) {
        return compareByCommit((ListedChange) o1, (ListedChange) o2);
    }
}

package norterex;

import java.util.Comparator;

/**
 * Orders revisions by their id, the full name of a ref, so that reports list them in a stable
 * order.
 */
public final class RevisionComparator implements Comparator {
    public static final RevisionComparator INSTANCE = new RevisionComparator();

    private RevisionComparator() {
    }

    public int compare(Object o1, Object o2) {
        // Arguments that are not Revisions throw ClassCastException.
        String id1 = ((Revision) o1).getId();
        String id2 = ((Revision) o2).getId();
        if (id1 == null || id2 == null) {
            // A null id sorts before any non-null one; two nulls compare equal.
            return id1 == null ? (id2 == null ? 0 : -1) : 1;
        }
        return id1.compareTo(id2);
    }
}

package norterex;

import java.util.Comparator;

public final class RefNodeLabelComparator implements Comparator {
    public int compareByName(CommitRefNode left, CommitRefNode right) {
        // Orders ref nodes by label only; nodes with equal labels compare as equal.
        return Equality.compare(left.getLabel(), right.getLabel());
    }

    public int compare(Object obj, Object obj2) {
        // Arguments of any type other than CommitRefNode make these casts throw
        // ClassCastException.
        return compareByName((CommitRefNode) obj, (CommitRefNode) obj2);
    }
}

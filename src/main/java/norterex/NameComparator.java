package norterex;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    public int compareByName(Named left, Named right) {
        // Nulls sort before non-null items; two nulls are equal.
        if (left == null && right == null) return 0;
        if (left == null) return -1;
        if (right == null) return 1;
        // Throws if either name is null.
        return left.getName().compareTo(right.getName());
    }

    public int compare(Object left, Object right) {
        return compareByName((Named) left, (Named) right);
    }
}

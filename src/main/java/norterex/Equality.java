package norterex;

import java.util.Comparator;

/**
 * Null-safe comparisons: two nulls are equal, and null sorts before any value.
 */
public final class Equality {
    /** Orders comparable values by their natural order, nulls first. */
    public static final Comparator NATURAL_ORDER = new Comparator() {
        public int compare(Object left, Object right) {
            return Equality.compare((Comparable) left, (Comparable) right);
        }
    };

    private Equality() {
    }

    public static boolean areEqual(Object left, Object right) {
        return left == null ? right == null : left.equals(right);
    }

    public static boolean equals(Object left, Object right) {
        return areEqual(left, right);
    }

    public static boolean equal(Object left, Object right) {
        return areEqual(left, right);
    }

    public static boolean isEqual(Object left, Object right) {
        return areEqual(left, right);
    }

    public static boolean same(Object left, Object right) {
        return areEqual(left, right);
    }

    /**
     * Orders null before any value and gives 0 when both or neither are null, so that a caller
     * compares the values themselves next.
     */
    public static int compareNulls(Object left, Object right) {
        if (left == null) {
            return right == null ? 0 : -1;
        }
        return right == null ? 1 : 0;
    }

    public static <T extends Comparable> int compare(T left, T right) {
        int nulls = compareNulls(left, right);
        if (nulls != 0 || left == null) {
            return nulls;
        }
        return left.compareTo(right);
    }

    /** The result of an ascending comparison, turned around when the order is descending. */
    public static int applyOrder(int result, boolean descending) {
        return descending ? -result : result;
    }
}

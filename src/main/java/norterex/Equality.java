package norterex;

import java.util.Comparator;

/**
 * Null-safe comparisons: two nulls are equal, and null sorts before any value.
 */
public final class Equality {
    /** Orders comparable values by their natural order, nulls first. */
    public static final Comparator NATURAL_ORDER = new Comparator() {
        // Values that are not Comparable fail the cast with a ClassCastException.
        public int compare(Object left, Object right) {
            return Equality.compare((Comparable) left, (Comparable) right);
        }
    };

    /** Orders strings by their natural order, nulls first. */
    public static final Comparator<String> STRING_ORDER = new Comparator<String>() {
        public int compare(String left, String right) {
            return Equality.compare(left, right);
        }
    };

    /** Orders strings alphabetically regardless of case; strings that differ only in case keep a fixed order. */
    public static final Comparator<String> ALPHABETICAL = new Comparator<String>() {
        public int compare(String left, String right) {
            int result = compareIgnoreCase(left, right);
            // Ties are broken by the case-sensitive order, so "A" sorts before "a" instead of the
            // two comparing as 0.
            return result != 0 ? result : Equality.compare(left, right);
        }
    };

    private Equality() {
    }

    public static boolean areEqual(Object left, Object right) {
        return left == null ? right == null : left.equals(right);
    }

    /**
     * This and the following equality methods only delegate to areEqual.
     */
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
        // Here left == null means both are null, so 0 is returned without calling compareTo.
        if (nulls != 0 || left == null) {
            return nulls;
        }
        return left.compareTo(right);
    }

    /**
     * Orders null before any value, and two values by the comparator.
     */
    public static int compare(Object left, Object right, Comparator comparator) {
        // The comparator never sees null.
        int nulls = compareNulls(left, right);
        if (nulls != 0 || left == null) {
            return nulls;
        }
        return comparator.compare(left, right);
    }

    public static boolean equalsNullable(Object left, Object right) {
        return areEqual(left, right);
    }

    /**
     * compareNullable, compareStatus, compareValues and compareStrings only delegate to compare.
     */
    public static <T extends Comparable> int compareNullable(T left, T right) {
        return compare(left, right);
    }

    public static <T extends Comparable> int compareStatus(T left, T right) {
        return compare(left, right);
    }

    public static <T extends Comparable> int compareValues(T left, T right) {
        return compare(left, right);
    }

    public static int compareInts(int left, int right) {
        // Integer.compare avoids the overflow of subtracting, as in Integer.MIN_VALUE minus 1.
        return Integer.compare(left, right);
    }

    public static int compareStrings(String left, String right) {
        return compare(left, right);
    }

    public static int compareIgnoreCase(String left, String right) {
        int nulls = compareNulls(left, right);
        if (nulls != 0 || left == null) {
            return nulls;
        }
        // Strings that differ only in case give 0 here.
        return left.compareToIgnoreCase(right);
    }

    /** The result of a comparison, turned around when reverse is set (the flag ValueComparator gets). */
    public static int compare(int result, boolean reverse) {
        return reverseIf(result, reverse);
    }

    public static int applyDirection(int result, boolean ascending) {
        // Negating Integer.MIN_VALUE gives Integer.MIN_VALUE back, so such a result keeps its
        // sign.
        return ascending ? result : -result;
    }

    /**
     * Same as applyDirection with the meaning of the flag inverted.
     */
    public static int reverseIf(int result, boolean reverse) {
        return reverse ? -result : result;
    }

    /** The result of an ascending comparison, turned around when the order is descending. */
    public static int applyOrder(int result, boolean descending) {
        return descending ? -result : result;
    }
}

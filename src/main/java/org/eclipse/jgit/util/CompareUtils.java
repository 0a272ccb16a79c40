package org.eclipse.jgit.util;

/**
 * Null-safe equality and ordering helpers: two nulls are equal, and null sorts before any value.
 */
public final class CompareUtils {
	private CompareUtils() {
	}

	/**
	 * Whether both values are null or equal.
	 */
	public static boolean areEqual(Object left, Object right) {
		return left == null ? right == null : left.equals(right);
	}

	/**
	 * Orders null before any value; 0 when both or neither are null, so that the caller compares
	 * the values next.
	 */
	public static int compareNulls(Object left, Object right) {
		if (left == null) {
			return right == null ? 0 : -1;
		}
		return right == null ? 1 : 0;
	}

	public static int compare(long left, long right) {
		// Unlike subtraction, this cannot overflow, as Long.MIN_VALUE against 1 would.
		return Long.compare(left, right);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Comparable left, Comparable right) {
		int nulls = compareNulls(left, right);
		// Here left == null means both are null, which compareNulls reports as 0.
		if (nulls != 0 || left == null) {
			return nulls;
		}
		// Both are non-null; a value of an unrelated type makes compareTo throw
		// ClassCastException.
		return left.compareTo(right);
	}

	/**
	 * The result of an ascending comparison, turned around when reverse is set.
	 */
	public static int reverseIf(int result, boolean reverse) {
		// Integer.MIN_VALUE stays negative, since its negation overflows to itself.
		return reverse ? -result : result;
	}
}

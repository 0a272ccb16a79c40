package norterex;

/**
 * Indices are positions within one side. Either comparison can end in ProgressException, so
 * callers must handle it.
 */
public interface LineComparator {
    /**
     * Compares two elements on the left side for equality.
     *
     * @param first the first index to check.
     * @param second the second index to check.
     * @return true when both elements are equal.
     */
    boolean isLeftEqual(int first, int second) throws ProgressException;

    /**
     * Compares two elements on the right side for equality.
     *
     * @param first the first index to check.
     * @param second the second index to check.
     * @return true when both elements are equal.
     */
    boolean isRightEqual(int first, int second) throws ProgressException;

    default boolean equalsLeft(int first, int second) throws ProgressException {
        return isLeftEqual(first, second);
    }

    default boolean equalsRight(int first, int second) throws ProgressException {
        return isRightEqual(first, second);
    }
}

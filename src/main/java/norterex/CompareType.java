package norterex;

/**
 * Which parent of the selected commit it is compared with: the first, second or third.
 */
public enum CompareType {
    /**
     * The index is always the ordinal. Only the first three parents of a merge can be chosen.
     */
    FIRST(0),
    SECOND(1),
    THIRD(2);

    private final int parentIndex;

    CompareType(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    /**
     * The 0-based index of the parent.
     */
    public int getParentIndex() {
        return parentIndex;
    }
}

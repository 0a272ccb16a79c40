package norterex;

/**
 * Which sides of a merge touched a conflicting file, shown in parentheses after CONFLICT and used
 * to order conflicts among themselves.
 */
public enum ChangeDetail {
    BOTH_MODIFIED("both modified"),
    BOTH_ADDED("both added"),
    BOTH_DELETED("both deleted"),
    ADDED_BY_US("added by us"),
    ADDED_BY_THEM("added by them"),
    DELETED_BY_US("deleted by us"),
    DELETED_BY_THEM("deleted by them");

    private final String label;

    ChangeDetail(String label) {
        this.label = label;
    }

    /**
     * Rank is the declaration order, so moving a constant changes how conflicts sort;
     * BOTH_MODIFIED ranks first.
     */
    public int getRank() {
        return ordinal();
    }

    @Override
    public String toString() {
        return label;
    }
}

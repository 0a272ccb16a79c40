package norterex;

/**
 * The tree filters that walks share.
 */
public final class TreeFilters {
    /**
     * Visits every entry; the same filter as TreeFilter.ANY.
     */
    public static final TreeFilter ALL = TreeFilter.ANY;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private TreeFilters() {
    }
}

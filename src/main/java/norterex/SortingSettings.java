package norterex;

/**
 * How the refs of the branch manager are sorted.
 */
public interface SortingSettings {

    /**
     * Returns whether refs are sorted by their commit date rather than by name.
     */
    boolean isRefSorting();
}

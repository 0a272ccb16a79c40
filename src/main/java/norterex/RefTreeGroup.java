package norterex;

/**
 * A named selection with a count, plus its revision and parent revision entries.
 */
public interface RefTreeGroup {
    String getName();
    int getCount();
    MenuContributor getRevision();
    MenuContributor getParentRevision();
    boolean accept(boolean allowMultiple);

    /**
     * Sort depth of the selection; by default its count.
     */
    default int getDepth() {
        return getCount();
    }

    /**
     * Value the selections are ordered by; by default its count.
     */
    default int getValue() {
        return getCount();
    }

    /**
     * Whether the selection is sorted the given way; by default whether it accepts the flag.
     */
    default boolean matchesSorting(boolean sorting) {
        // Delegates to accept, so a group that overrides accept changes this too unless it
        // overrides both.
        return accept(sorting);
    }
}

package norterex;

/**
 * Colors of a merge view that are made on demand and released together.
 */
public interface MergeColorSet {
    /**
     * Releases every color made so far in one call.
     */
    void dispose();
}

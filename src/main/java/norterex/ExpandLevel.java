package norterex;

/**
 * Whether a tree level starts expanded or collapsed; DEFAULT leaves the tree's own choice.
 */
public enum ExpandLevel {
    /**
     * Forces no state; the tree decides.
     */
    DEFAULT,
    EXPANDED,
    COLLAPSED
}

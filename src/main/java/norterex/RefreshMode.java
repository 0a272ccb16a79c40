package norterex;

/**
 * How deep a tree refresh goes below the requested paths.
 */
public enum RefreshMode {
    /** The paths and their direct children, as the changes reported for them require. */
    DEFAULT,
    /** The paths and everything below them. */
    RECURSIVE
}

package norterex;

/**
 * What a refresh after an operation re-reads.
 */
public enum RefreshType {
    /** Everything known about the repository: refs, status and submodules. */
    ALL,
    /** The whole tree below the given location. */
    FULL
}

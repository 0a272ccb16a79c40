package norterex;

/**
 * Options of a TreeWalker.
 */
public enum WalkOptions {
    /** The walk enters every subdirectory. */
    RECURSIVE
}

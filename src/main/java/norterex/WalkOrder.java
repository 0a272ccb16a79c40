package norterex;

/**
 * The orders a revision walk can sort its commits by; they are given as a set.
 */
public enum WalkOrder {
    /** No commit is listed before all of its children. */
    TOPOLOGICAL
}

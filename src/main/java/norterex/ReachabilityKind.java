package norterex;

/**
 * How a node reaches changes in one direction (up to the remote, down from it): not at all,
 * through a node below it, or by a change of its own.
 */
public enum ReachabilityKind {
    NONE,
    INDIRECT,
    DIRECT;

    /**
     * Folds the kind of a child node into that of its parent: a child that reaches changes in any
     * way makes its parent reach them at least indirectly, and a direct change of the parent
     * stays direct.
     */
    public static ReachabilityKind combine(ReachabilityKind parent, ReachabilityKind child) {
        // Example: combine(DIRECT, NONE) is DIRECT, and combine(NONE, DIRECT) is INDIRECT.
        if (parent == DIRECT) {
            return DIRECT;
        }
        // A null child counts as NONE.
        if (child != null && child != NONE) {
            return INDIRECT;
        }
        // A null parent with no reaching child gives NONE.
        return parent == null ? NONE : parent;
    }
}

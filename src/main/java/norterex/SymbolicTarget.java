package norterex;

/**
 * A tracked target that the branch names symbolically rather than by an object of its own; a pull
 * onto it always rebases.
 */
class SymbolicTarget extends RefTarget {

    SymbolicTarget(SvnBranchBinding target, RepositoryType remoteId) {
        // Adds no state; the type alone marks the target as symbolic.
        super(target, remoteId);
    }
}

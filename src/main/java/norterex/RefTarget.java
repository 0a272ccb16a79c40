package norterex;

/**
 * Pairs an SVN binding with the remote type a ref is pushed to.
 */
class RefTarget {

    final SvnBranchBinding target;
    final RepositoryType          remote;

    RefTarget(final SvnBranchBinding target,
              final RepositoryType remoteId) {
        this.target = target;
        remote = remoteId;
    }

    /**
     * The Git ref the binding maps to, or null when the binding has none.
     */
    NodeCacheView getRef() {
        RefName reference = target != null ? target.getGitReference() : null;
        return reference != null ? NodeCacheView.fromRefName(reference) : null;
    }

    /**
     * The full name of the Git ref the binding maps to, or null when it has none.
     */
    String getName() {
        NodeCacheView ref = getRef();
        return ref != null ? ref.getFullName() : null;
    }
}

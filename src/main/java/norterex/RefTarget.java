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
}

package norterex;

/**
 * Immutable per-path record. length is null except for entries recorded at revision 0.
 */
class PathInfo {
    final RepositoryType format;

    final RefName target;

    final boolean fixed;

    final boolean writable;

    final boolean hidden;

    final Long length;

    PathInfo(RepositoryType format, RefName target, boolean fixed, boolean writable, boolean hidden, Long length) {
        this.format = format;
        this.target = target;
        this.fixed = fixed;
        this.writable = writable;
        this.hidden = hidden;
        this.length = length;
    }
}

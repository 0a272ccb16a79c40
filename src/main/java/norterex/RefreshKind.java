package norterex;

/**
 * What a refresh after a remote or stash operation re-reads.
 */
public enum RefreshKind {
    /** The repository's configuration, with its remotes and their branches. */
    CONFIG,
    /** The working tree and its status. */
    WORKING_TREE
}

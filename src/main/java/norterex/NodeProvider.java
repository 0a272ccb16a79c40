package norterex;

/**
 * Tells whether two handles of a scan stand for the same file or directory, so that a rescan keeps
 * the nodes of unchanged ones.
 */
public interface NodeProvider {
    boolean isSameFile(VcsNode first, VcsNode second);

    boolean isSameEntry(VcsNode first, VcsNode second);

    /**
     * Directory handles are entries of the model, compared as such.
     */
    default boolean isSameDirectory(VcsNode first, VcsNode second) {
        return isSameEntry(first, second);
    }
}

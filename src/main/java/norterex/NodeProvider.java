package norterex;

/**
 * Tells whether two handles of a scan stand for the same file or directory, so that a rescan keeps
 * the nodes of unchanged ones.
 */
public interface NodeProvider {
    boolean isSameFile(Model2 first, Model2 second);

    boolean isSameEntry(Model2 first, Model2 second);

    /**
     * Directory handles are entries of the model, compared as such.
     */
    default boolean isSameDirectory(Model2 first, Model2 second) {
        return isSameEntry(first, second);
    }
}

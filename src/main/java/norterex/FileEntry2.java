package norterex;

/**
 * An entry of a ref list in the branch manager; lists sort their entries by the sort key.
 */
public interface FileEntry2
{
    /**
     * The key entries are ordered by, larger keys being newer.
     */
    long getSortKey();
}

package norterex;

/**
 * Factory for a fresh iterator. May reach the server, hence VcsException.
 */
public interface IteratorSource {
    EntryIterator open() throws VcsException;

    /**
     * Releases what the source holds once no iterator is read any more; nothing by default.
     */
    default void close() {
    }
}

package norterex;

/**
 * Factory for a fresh iterator. May reach the server, hence VcsException.
 */
public interface IteratorSource {
    EntryIterator open() throws VcsException;
}

package norterex;

/**
 * Iterator that can take back an item, which will be returned again by a later next().
 */
public interface PushbackEntryIterator extends EntryIterator {
    void push(Object item);
}

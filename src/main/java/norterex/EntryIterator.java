package norterex;

/**
 * Minimal untyped iterator; callers cast the objects returned by next().
 */
public interface EntryIterator {
    boolean hasNext();

    Object next();
}

package norterex;

/**
 * Maps an arbitrary object to the commit used as a cache key.
 */
public interface KeyFactory {
    public Commit keyOf(Object o);
}

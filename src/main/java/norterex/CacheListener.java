package norterex;

/**
 * A cache of the commit graph that answers queries against its current state.
 */
public interface CacheListener {
    /**
     * The result type depends on the query; callers cast it to what that query yields.
     */
    Object runQuery(Query query);
}

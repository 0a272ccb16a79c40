package norterex;

/**
 * An opened resource, such as a cached index file or a repository, that must be closed after use.
 */
public interface Handle<T> {
    /**
     * The opened resource; valid until close.
     */
    T get();

    void close();
}

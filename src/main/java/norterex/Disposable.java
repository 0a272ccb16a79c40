package norterex;

/**
 * Something that may hold resources or registrations until it is disposed. Implementations
 * holding none keep the default, which does nothing.
 */
public interface Disposable {
    /**
     * Callers may call it on any implementation, even one that holds nothing.
     */
    default void dispose() {
    }
}

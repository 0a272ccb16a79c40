package norterex;

/**
 * Zero-argument value source.
 */
public interface Supplier<T> {
   T get();
}

package norterex;

/**
 * Null-safe object helpers.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * True when both are null or the first equals the second.
     */
    public static boolean equal(Object first, Object second) {
        // equals is called only on a non-null first; equal(x, null) is x.equals(null).
        return first == second || (first != null && first.equals(second));
    }
}

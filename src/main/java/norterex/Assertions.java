package norterex;

/**
 * Assertion helpers which throw an InternalError
 * when an assertion fails.
 */
public final class Assertions {

    /**
     * Checks whether object o is not null or fail using
     * assertion message "Object must not be null!".
     */
    public static void checkNotNull(Object o) {
        // Fails with InternalError rather than a checked exception.
        checkWithMessage(o != null, "Object must not be null!");
    }

    /**
     * Check that a given invariant holds in this code location.
     * If the invariant does not hold, the check fails with
     * assertion message "".
     */
    public static void check(boolean invariant) {
        // Fails with an empty message; use checkWithMessage for context.
        checkWithMessage(invariant, "");
    }

    /**
     * Checks whether the given invariant holds, or fail using the
     * given message.
     */
    public static void checkWithMessage(boolean invariant, String message) {
        if (!invariant) fail(message);
    }

    /**
     * Fail an assertion.
     */
    public static void fail(String message) {
        // InternalError is an Error, so ordinary exception handlers do not catch it.
        throw new InternalError(message);
    }
}

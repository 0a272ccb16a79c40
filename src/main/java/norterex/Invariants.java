package norterex;

/**
 * Checks of conditions that hold unless the code itself is wrong; a failed check is logged and
 * thrown through Guard.
 */
public final class Invariants {

    private Invariants() {
    }

    /**
     * Behaves the same as Guard.require; a false condition fails there.
     */
    public static void check(boolean condition) {
        Guard.require(condition);
    }
}

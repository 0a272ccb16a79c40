package norterex;

/**
 * Reports whether backward and forward moves are currently possible.
 */
public interface Navigable {
    boolean canMoveBack();

    boolean canMoveForward();

    /**
     * True for an unchanged range, the kind that both implementations let move forward; such a
     * change is skipped when moving between changes.
     */
    default boolean isEmpty() {
        return canMoveForward();
    }

    /**
     * True when there is no difference to show, so the change is not linked to its counterpart.
     */
    default boolean isBlank() {
        return isEmpty();
    }
}

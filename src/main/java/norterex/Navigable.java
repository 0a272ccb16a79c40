package norterex;

/**
 * Reports whether backward and forward moves are currently possible.
 */
public interface Navigable {
    boolean canMoveBack();

    boolean canMoveForward();
}

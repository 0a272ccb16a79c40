package norterex;

/**
 * Base of the factories that wrap a parent frame into one of its views.
 */
public abstract class SubFrame {
    protected SubFrame() {
    }
}

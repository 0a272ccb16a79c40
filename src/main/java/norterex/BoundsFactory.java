package norterex;

/**
 * Creates an empty WindowState for the "Bounds" XML type.
 */
final class BoundsFactory implements ObjectFactory {
    public Persistable create() {
        return new WindowState();
    }
}

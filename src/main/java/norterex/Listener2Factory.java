package norterex;

/**
 * Creates empty Listener2 instances for loading persisted state.
 */
final class Listener2Factory implements ObjectFactory {
    public Persistable create() {
        return new Listener2();
    }
}

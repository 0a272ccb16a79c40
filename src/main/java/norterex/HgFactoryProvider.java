package norterex;

/**
 * Creates root configurations for the storage layer.
 */
final class HgFactoryProvider implements ObjectFactory {
    public Persistable create() {
        return new HgRootConfiguration();
    }
}

package norterex;

/**
 * Creates fresh settings for the storage layer.
 */
final class HgSettingsFactory implements ObjectFactory {
    public Persistable create() {
        return new HgSettings();
    }
}

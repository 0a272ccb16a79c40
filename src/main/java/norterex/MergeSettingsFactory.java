package norterex;

/**
 * Creates a default instance for the reader to fill in.
 */
final class MergeSettingsFactory implements ObjectFactory {
    public Persistable create() {
        return new MergeSettings();
    }
}

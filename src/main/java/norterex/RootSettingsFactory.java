package norterex;

final class RootSettingsFactory implements ObjectFactory {
    /**
     * Creates an empty instance for the settings builder to fill through readFrom.
     */
    public Persistable create() {
        return new RootSettings();
    }
}

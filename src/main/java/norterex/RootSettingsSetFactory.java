package norterex;

final class RootSettingsSetFactory implements ObjectFactory {
    /**
     * Creates an empty set for the settings builder to fill through readFrom.
     */
    public Persistable create() {
        return new RootSettingsSet();
    }
}

package norterex;

final class ResetSettingsFactory implements ObjectFactory {
    /**
     * Creates an empty instance for the settings builder to fill through readFrom.
     */
    public Persistable create() {
        return new ResetSettings();
    }
}

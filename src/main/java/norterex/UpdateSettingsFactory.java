package norterex;

final class UpdateSettingsFactory implements ObjectFactory {
    /**
     * Gives the settings store a fresh instance with the defaults before stored values are read.
     */
    public Persistable create() {
        return new UpdateSettings();
    }
}

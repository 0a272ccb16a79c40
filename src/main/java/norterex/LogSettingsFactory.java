package norterex;

/**
 * Creates a default instance for the reader to fill in.
 */
final class LogSettingsFactory implements ObjectFactory {
    public Persistable create() {
        return new LogSettings();
    }
}

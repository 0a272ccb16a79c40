package norterex;

/**
 * Creates an instance with no time set, ready for readFrom.
 */
final class DatabaseCleanupSettingsFactory implements ObjectFactory {

    public Persistable create() {
        return new DatabaseCleanupSettings();
    }
}

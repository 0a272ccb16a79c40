package norterex;

/**
 * Creates a fresh SettingsStore holding the initializer defaults.
 */
final class ConfigDefaultsFactory implements ObjectFactory {
    public Persistable create() {
        return new SettingsStore();
    }
}

package norterex;

/**
 * Same as ConfigDefaultsFactory; creates a fresh SettingsStore for the project defaults.
 */
final class ProjectDefaultsFactory implements ObjectFactory {
    public Persistable create() {
        return new SettingsStore();
    }
}

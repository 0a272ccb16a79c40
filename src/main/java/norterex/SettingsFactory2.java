package norterex;

/**
 * Factory used by createDefinition. Each call returns a new settings object holding defaults.
 */
final class SettingsFactory2 implements ObjectFactory {
    //~--- methods ------------------------------------------------------------

    public Persistable create() {
        return new GitLogRootSettings();
    }
}

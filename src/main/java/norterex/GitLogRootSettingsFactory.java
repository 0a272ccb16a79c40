package norterex;

/**
 * Factory used by createDefinition. Each call returns a new settings object holding defaults.
 */
final class GitLogRootSettingsFactory implements ObjectFactory {
    //~--- methods ------------------------------------------------------------

    public Persistable create() {
        // A new object on every call, so no two definitions share one settings instance.
        return new GitLogRootSettings();
    }
}

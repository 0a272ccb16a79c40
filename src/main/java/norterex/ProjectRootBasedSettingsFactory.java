package norterex;

final class ProjectRootBasedSettingsFactory implements ObjectFactory {
    /**
     * Creates RootSettings, not a separate type, so data under this name loads as ordinary root
     * settings.
     */
    public Persistable create() {
        return new RootSettings();
    }
}

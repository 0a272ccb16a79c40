package norterex;

/**
 * Factory registered with the settings builder to create empty directory settings.
 */
final class DirectoryOpenSettingsFactory implements ObjectFactory {

    public Persistable create() {
        return new DirectoryOpenSettings();
    }
}

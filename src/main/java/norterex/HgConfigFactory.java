package norterex;

/**
 * Registered for "HgConfig" to create empty Hg toolbar settings before reading.
 */
final class HgConfigFactory implements ObjectFactory {

    public Persistable create() {
        return new HgToolBarSettings();
    }
}

package norterex;

/**
 * Factory registered with the settings builder to create empty settings.
 */
final class ConflictSolverSettingsFactory implements ObjectFactory {

    public Persistable createSettings() {
        return new ConflictSolverSettings();
    }

    public Persistable create() {
        return createSettings();
    }
}

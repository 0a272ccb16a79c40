package norterex;

/**
 * Creates CompareSettings for the "CompareSettings" XML type.
 */
final class CompareSettingsFactory implements ObjectFactory {
    public Persistable create() {
        return new CompareSettings();
    }
}

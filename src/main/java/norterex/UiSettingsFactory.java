package norterex;

/**
 * Creates empty UiSettings for the "UiSettings" XML type.
 */
final class UiSettingsFactory implements ObjectFactory {
    public Persistable create() {
        return new UiSettings();
    }
}

package norterex;

/**
 * Creates an instance with no merge type, ready for readFrom.
 */
final class FetchSettingsFactory implements ObjectFactory {

    public Persistable create() {
        return new FetchSettings();
    }
}

package norterex;

/**
 * Registered for "UiConfig" so the deserializer can create an empty store to fill.
 */
final class UiConfigFactory implements ObjectFactory {

    public Persistable create() {
        return new UiConfigStore();
    }
}

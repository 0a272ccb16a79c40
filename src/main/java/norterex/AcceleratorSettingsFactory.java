package norterex;

/**
 * Lets the deserializer create an empty instance for "AllAccelerators" before readFrom fills it.
 */
final class AcceleratorSettingsFactory implements ObjectFactory {
    public Persistable create() {
        return new AcceleratorSettings();
    }
}

package norterex;

/**
 * Creates an empty ProxySettings with defaults for the storage to read into.
 */
final class ProxySettingsFactory implements ObjectFactory {
  public Persistable create() {
    return new ProxySettings();
  }
}

package norterex;

/**
 * Creates blank GeneralSettings when stored settings are loaded.
 */
final class GlobalProjectSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    // Each call returns a new instance for the loader to fill, so loaded settings never share an
    // object.
    return new GeneralSettings();
  }
}

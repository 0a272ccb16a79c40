package norterex;

/**
 * Creates blank UserInterfaceSettings for the "UiSettings" element of settings.xml; UiSettingsFactory
 * serves the element of the same name in ui-settings.xml.
 */
final class UserInterfaceSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    // Each call returns a new instance that holds the constructor defaults.
    return new UserInterfaceSettings();
  }
}

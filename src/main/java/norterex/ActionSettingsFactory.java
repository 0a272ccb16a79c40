package norterex;

/**
 * Creates blank ActionSettings when stored settings are loaded.
 */
final class ActionSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    // Returns a new instance on each call, so loaded settings never share state.
    return new ActionSettings();
  }
}

package norterex;

/**
 * Creates blank CleanupSettings when stored settings are loaded.
 */
final class CleanupSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    // Both fields start false, and readFrom then fills in whatever was stored.
    return new CleanupSettings();
  }
}

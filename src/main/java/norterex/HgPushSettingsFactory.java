package norterex;

/**
 * Creates fresh HgPushSettings when stored settings are loaded.
 */
final class HgPushSettingsFactory implements ObjectFactory {

  public HgPushSettingsFactory() {
  }

  @Override
  public Persistable create() {
    return new HgPushSettings();
  }
}

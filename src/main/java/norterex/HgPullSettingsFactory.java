package norterex;

/**
 * Creates fresh HgPullSettings when stored settings are loaded.
 */
final class HgPullSettingsFactory implements ObjectFactory {

  public HgPullSettingsFactory() {
  }

  @Override
  public Persistable create() {
    return new HgPullSettings();
  }
}

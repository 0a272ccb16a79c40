package norterex;

/**
 * Creates fresh HgRootSettings when stored settings are loaded.
 */
final class HgRootSettingsFactory implements ObjectFactory {
  public HgRootSettingsFactory() {
  }

  @Override
  public Persistable create() {
    return new HgRootSettings();
  }
}
